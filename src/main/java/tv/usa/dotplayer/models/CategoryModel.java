package tv.usa.dotplayer.models;

import com.google.gson.annotations.SerializedName;

/**
 * A live, VOD or series category as the panel lists it, or as an M3U group makes it.
 */
public class CategoryModel {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    /**
     * Used for M3U groups, where id and name are the same, and for the All and Favorites entries.
     */
    public CategoryModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
