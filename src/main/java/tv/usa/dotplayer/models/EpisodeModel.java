/*
 * An episode kept in Realm, either parsed from panel JSON or built by the constructor on the M3U
 * path. An M3U episode is tied to its series and season only by the name strings it holds.
 */
package tv.usa.dotplayer.models;

import io.realm.RealmObject;

/**
 * An episode, from the panel's get_series_info or from an M3U entry named "Series S01 E02".
 */
public class EpisodeModel extends RealmObject {
    private String id;
    private String title;
    private String container_extension;
    private String url;
    /**
     * For M3U episodes this equals the name of the matching SeriesModel, which is the only link
     * between them.
     */
    private String series_name;
    /**
     * Text such as "Season 2" built by loadM3U, not a number.
     */
    private String season_name;
    private String category_name;
    private EpisodeInfoModel episodeInfoModel;

    /**
     * Leaves id, container_extension and the info object unset; only the M3U path calls it.
     */
    public EpisodeModel(String title, String url, String series_name, String season_name, String category_name) {
        this.title = title;
        this.url = url;
        this.series_name = series_name;
        this.season_name = season_name;
        this.category_name = category_name;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
    }

    public String getSeason_name() {
        return season_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }
}
