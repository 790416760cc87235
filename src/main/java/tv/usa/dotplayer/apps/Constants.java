/*
 * Holds shared values: the playlist endpoint base, numeric media type codes, a timestamp format,
 * ids and labels for the recent, all and favorites entries, and the xxx_ ids and list. The three
 * filter methods each rebuild one category filter list in DotPlayerAPP from categories stored
 * through SharedPreferenceHelper, dropping those whose id matches a given id. Each call replaces
 * the previous list, so callers read the DotPlayerAPP field only after calling.
 */
package tv.usa.dotplayer.apps;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;

public class Constants {
    public static final String init_url = "https://playlist-api.example/api/playlist_information/";

    public static final int NO_MEDIA_TYPE = -1;
    public static final int CHANNEL_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int SERIES_TYPE = 2;

    /**
     * Formats as year-month-day and 24-hour time, using the default locale and time zone.
     */
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String xxx_category_id = "-1000";
    public static String xxx_vod_category_id = "-1000";
    public static List<String> xxx_categories = new ArrayList<>();

    public static final String recent_id = "1000";
    public static final String all_id = "2000";
    public static final String fav_id = "3000";

    public static final String Recently_Viewed = "Recently Viewed";
    public static final String All = "All";
    public static final String Favorites = "Favorites";



    /**
     * Fills DotPlayerAPP.live_categories_filter with every stored live category minus the excluded
     * ids, compared ignoring case. A null or empty list keeps all categories. Example: stored ids
     * 1, 2, 3 with ids ["2"] leave 1 and 3.
     */
    public static void getLiveFilter(List<String> ids) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(DotPlayerAPP.getInstance());
        // A new list is assigned, so a reference to the old filter taken earlier is not updated.
        DotPlayerAPP.live_categories_filter = new ArrayList<>();
        List<CategoryModel> categories = sharedPreferenceHelper.getSharedLiveCategoryModels();
        DotPlayerAPP.live_categories_filter.addAll(categories);

        if (ids != null && ids.size() != 0) {
            // Loops over the stored list rather than the filter, so removals from the filter don't
            // shift the loop index.
            for (int i = 0; i < categories.size(); i++) {
                CategoryModel categoryModel = categories.get(i);
                for (String id : ids) {
                    // remove deletes the first element equal to this model, which is the instance
                    // added just above.
                    if (id.equalsIgnoreCase(categoryModel.getId()))
                        DotPlayerAPP.live_categories_filter.remove(categoryModel);
                }
            }
        }
    }

    /**
     * Same steps as getLiveFilter, for stored series categories and series_categories_filter.
     */
    public static void getSeriesFilter(List<String> ids) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(DotPlayerAPP.getInstance());
        DotPlayerAPP.series_categories_filter = new ArrayList<>();
        List<CategoryModel> categories = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        DotPlayerAPP.series_categories_filter.addAll(categories);

        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < categories.size(); i++) {
                CategoryModel categoryModel = categories.get(i);
                for (String id : ids) {
                    if (id.equalsIgnoreCase(categoryModel.getId()))
                        DotPlayerAPP.series_categories_filter.remove(categoryModel);
                }
            }
        }
    }

    /**
     * Same steps as getLiveFilter, for stored vod categories and vod_categories_filter.
     */
    public static void getVodFilter(List<String> ids) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(DotPlayerAPP.getInstance());
        DotPlayerAPP.vod_categories_filter = new ArrayList<>();
        List<CategoryModel> categories = sharedPreferenceHelper.getSharedVodCategoryModels();
        DotPlayerAPP.vod_categories_filter.addAll(categories);

        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < categories.size(); i++) {
                CategoryModel categoryModel = categories.get(i);
                for (String id : ids) {
                    if (id.equalsIgnoreCase(categoryModel.getId()))
                        DotPlayerAPP.vod_categories_filter.remove(categoryModel);
                }
            }
        }
    }

}
