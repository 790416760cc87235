/*
 * A movie kept in Realm, parsed from panel JSON or built by the M3U constructor, which numbers
 * movies from 1 in playlist order and reuses that number as the id. Favourite and recent flags and
 * recent_mil are set on the object through setters.
 */
package tv.usa.dotplayer.models;

import io.realm.RealmObject;

/**
 * A movie, from the panel's get_vod_streams or from an M3U entry (which keeps its url).
 */
public class MovieModel extends RealmObject {
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon;
    private String category_id;
    private String added;
    /**
     * The constructor leaves this null, so M3U movies carry only their url.
     */
    private String container_extension;
    private String url;
    private boolean is_favorite;
    private boolean is_recent;
    /**
     * Set through its own setter next to is_recent; nothing here reads it back.
     */
    private long recent_mil;

    public MovieModel(int num, String name, String stream_icon, String category_id, String url) {
        this.num = num;
        this.name = name;
        // The fifth movie of a playlist gets stream_id "5", whatever the channel numbering.
        this.stream_id = String.valueOf(num);
        this.stream_icon = stream_icon;
        this.category_id = category_id;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setIs_recent(boolean is_recent) {
        this.is_recent = is_recent;
    }

    public void setRecent_mil(long recent_mil) {
        this.recent_mil = recent_mil;
    }
}
