/*
 * Gson target holding one language's interface words; each field takes the JSON key of the same
 * name, and any key the portal leaves out stays null.
 */
package tv.usa.dotplayer.models;

/**
 * The UI words of one language, named as the portal sends them.
 */
public class WordModels {
    /**
     * The fields match the portal's keys exactly, listed alphabetically; renaming one breaks its
     * binding unless a SerializedName annotation keeps the key.
     */
    private String add_to_favorite;
    private String age;
    private String app_status;
    /**
     * Together with age, director, length and release_date, labels the fields that MovieInfo fills
     * for a movie.
     */
    private String cast;
    private String change_language;
    private String change_playlist;
    private String director;
    private String exit;
    /**
     * Only the label; the expiry value itself comes from AppInfoModel's expire_date.
     */
    private String expire_date;
    private String favorite;
    /**
     * One hide label per category kind: live, series and VOD, the three lists that LoadingActivity
     * saves.
     */
    private String hide_live_category;
    private String hide_series_category;
    private String hide_vod_category;
    private String length;
    private String live_tv;
    /**
     * A label like the rest, not the device's address.
     */
    private String mac_address;
    private String movies;
    private String no_channels;
    private String no_information;
    private String parent_control;
    private String release_date;
    private String remove_favorites;
    private String select_playlist;
    private String series;
    private String settings;
    private String tv_guide;
    private String user_account;
    private String watch_movie;

    /**
     * Each getter returns its field as it is, null included, so a caller showing a word must
     * handle null.
     */
    public String getAdd_to_favorite() {
        return add_to_favorite;
    }

    public String getAge() {
        return age;
    }

    public String getApp_status() {
        return app_status;
    }

    public String getCast() {
        return cast;
    }

    public String getChange_language() {
        return change_language;
    }

    public String getChange_playlist() {
        return change_playlist;
    }

    public String getDirector() {
        return director;
    }

    public String getExit() {
        return exit;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getHide_live_category() {
        return hide_live_category;
    }

    public String getHide_series_category() {
        return hide_series_category;
    }

    public String getHide_vod_category() {
        return hide_vod_category;
    }

    public String getLength() {
        return length;
    }

    public String getLive_tv() {
        return live_tv;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getMovies() {
        return movies;
    }

    public String getNo_channels() {
        return no_channels;
    }

    public String getNo_information() {
        return no_information;
    }

    public String getParent_control() {
        return parent_control;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getRemove_favorites() {
        return remove_favorites;
    }

    public String getSelect_playlist() {
        return select_playlist;
    }

    public String getSeries() {
        return series;
    }

    public String getSettings() {
        return settings;
    }

    public String getTv_guide() {
        return tv_guide;
    }

    public String getUser_account() {
        return user_account;
    }

    public String getWatch_movie() {
        return watch_movie;
    }
}
