package tv.usa.dotplayer.apps;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import jalriren.ApiClient;
import tv.usa.dotplayer.models.CategoryModel;

/**
 * The application: holds the one ApiClient and the category lists left after the hidden ones are
 * filtered out (see Constants).
 */
public class DotPlayerAPP extends Application {
    /**
     * Set in onCreate, so it is null until the Application is created.
     */
    public static DotPlayerAPP instance;

    /**
     * Static, so one set of filtered lists serves the whole process and outlives any screen.
     */
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    public static List<CategoryModel> vod_categories_filter = new ArrayList<>();
    public static List<CategoryModel> series_categories_filter = new ArrayList<>();

    /**
     * Added to the EPG start times, in ms.
     */
    public static long SEVER_OFFSET = 0;

    private ApiClient apiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        apiClient = new ApiClient();
    }

    public static DotPlayerAPP getInstance() {
        return instance;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
