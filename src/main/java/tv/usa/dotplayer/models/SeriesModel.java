package tv.usa.dotplayer.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series, from the panel's get_series or from the M3U entries of its episodes. M3U series are
 * found by category name, panel series by category id.
 */
public class SeriesModel extends RealmObject {
    private String name;
    private String series_id;
    /**
     * The panel's cover key maps to stream_icon.
     */
    @SerializedName("cover")
    private String stream_icon;
    private String category_id;
    private String category_name;
    private boolean is_favorite;
    private boolean is_recent;

    /**
     * For M3U series, series_id is the name, and loadM3U passes the group as both category_id and
     * category_name.
     */
    public SeriesModel(String name, String stream_icon, String category_id, String category_name) {
        this.name = name;
        this.series_id = name;
        this.stream_icon = stream_icon;
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public String getName() {
        return name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
