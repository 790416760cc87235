/*
 * Checks playlist loading from end to end against the test server. A panel login and an M3U reload
 * each fill the preferences with categories and the GetRealmModels queries with streams, and bad
 * inputs end in the failure toast. Loads go through TestSupport.load, which drives SettingActivity
 * and returns its toast, so Reloaded marks success. Results are read back through GetRealmModels
 * and SharedPreferenceHelper.
 */
package tv.usa.dotplayer.apps;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import tv.usa.dotplayer.activities.SettingActivity;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.SeasonModel;
import tv.usa.dotplayer.models.SeriesModel;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void panelPlaylistLoadsCategoriesAndStreams() throws Exception {
        assertEquals("Reloaded", TestSupport.load(0));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(app);
        // url with an empty path is the test server's root, which a panel load saves as the server
        // URL.
        assertEquals(TestSupport.url(""), sharedPreferenceHelper.getSharedPreferenceServerUrl());
        assertEquals("demo", sharedPreferenceHelper.getSharedPreferenceUsername());
        List<CategoryModel> live = sharedPreferenceHelper.getSharedLiveCategoryModels();
        // Live categories start with All, then the favourites id, before the playlist's own
        // categories such as News.
        assertEquals(Constants.All, live.get(0).getName());
        assertEquals(Constants.fav_id, live.get(1).getId());
        assertEquals("News", live.get(2).getName());
        // There are six channels in all and two in category 2. Index 2 of the series categories
        // holds one series.
        assertEquals(6, GetRealmModels.getLiveChannels(app, Constants.all_id, "").size());
        assertEquals(2, GetRealmModels.getLiveChannels(app, "2", "").size());
        assertEquals(2, GetRealmModels.getMovieModels(app, "11", "").size());
        assertEquals(1, GetRealmModels.getSeriesModels(app, sharedPreferenceHelper.getSharedSeriesCategoryModels().get(2), "").size());
    }

    @Test
    public void m3uPlaylistLoadsLiveMoviesAndSeries() throws Exception {
        assertEquals("Reloaded", TestSupport.load(1));
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(app);
        // M3U categories are looked up by name, so Sports and Comedy serve as ids where the panel
        // uses numbers.
        assertEquals("Sports", sharedPreferenceHelper.getSharedLiveCategoryModels().get(3).getName());
        assertEquals(2, GetRealmModels.getLiveChannels(app, "Sports", "").size());
        assertEquals("Laugh Track", GetRealmModels.getMovieModels(app, "Comedy", "").get(0).getName());
        List<CategoryModel> series_categories = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        SeriesModel series = GetRealmModels.getSeriesModels(app, series_categories.get(2), "").get(0);
        assertEquals("Northern Station", series.getName());
        // Season 2 of the M3U series is at index 1, and its second episode is titled S02 E02.
        List<SeasonModel> seasons = GetRealmModels.getSeasonBySeries(app, series);
        assertEquals("Season 2", seasons.get(1).getName());
        assertEquals("Northern Station S02 E02", seasons.get(1).getEpisodeModels().get(1).getTitle());
    }

    @Test
    public void refusedLoginUnreachablePanelAndNonPlaylistEndInTheFailurePath() throws Exception {
        TestSupport.saveAccount();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A wrong password and an address where nothing listens, on port 1, must both end in the
        // failure toast.
        String[] panels = {TestSupport.url("/get.php?username=demo&password=wrong"), "http://127.0.0.1:1/get.php?username=demo&password=demo123"};
        for (String url : panels) {
            // Resetting for each URL makes each wait see only that attempt's toast.
            ShadowToast.reset();
            activity.goToLogin(url);
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Please check your playlist url", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // Given to the M3U reload, this panel API address also ends in the failure toast.
        activity.reloadM3UData(TestSupport.url("/player_api.php?username=demo&password=demo123"));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check your playlist url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteChannelsStayFavouritesAcrossAReload() throws Exception {
        TestSupport.load(0);
        Application app = RuntimeEnvironment.getApplication();
        GetRealmModels.setFavChannel(app, "103");
        // Favourite names are saved to preferences before the second load. Afterwards Sport One,
        // channel 103, is the only favourite.
        new SharedPreferenceHelper(app).setSharedPreferenceFavoriteChannels(GetRealmModels.getFavChannelNames(app));
        TestSupport.load(0);
        assertEquals(Collections.singletonList("Sport One"), GetRealmModels.getFavChannelNames(app));
    }
}
