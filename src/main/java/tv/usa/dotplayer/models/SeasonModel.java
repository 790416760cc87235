/*
 * Holds one season's name, category, count and episodes; it is built empty or from a name and
 * filled through setters, and is not a Realm object.
 */
package tv.usa.dotplayer.models;

import java.util.List;

/**
 * A season: from the panel's "seasons" list, or grouped from stored M3U episodes.
 */
public class SeasonModel {
    private String name;
    /**
     * Has no setter, and both constructors leave it 0.
     */
    private int season_number;
    private String category_name;
    /**
     * Set apart from episodeModels, so a caller that changes the list must update the count as
     * well.
     */
    private int total;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    public SeasonModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeason_number() {
        return season_number;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
