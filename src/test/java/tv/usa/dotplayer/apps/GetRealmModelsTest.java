/*
 * Checks the GetRealmModels queries over a loaded playlist: finding channels by category, search
 * text and sort setting, the recent and favourite lists, and how M3U series are matched to
 * categories. Each test loads a playlist through TestSupport first and works with the application
 * context. Preferences are changed between queries, so each call sees the new setting.
 */
package tv.usa.dotplayer.apps;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.EPGChannel;
import tv.usa.dotplayer.models.MovieModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetRealmModelsTest {

    @Test
    public void channelsAreFoundByCategoryAndSearchInTheChosenOrder() throws Exception {
        TestSupport.load(0);
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(app);
        assertEquals(Arrays.asList("Cartoon Time", "Junior Learning"), channelNames(GetRealmModels.getLiveChannels(app, "3", "")));
        // The search text SPORT finds Sport One and Sport Two, so the match ignores case.
        assertEquals(Arrays.asList("Sport One", "Sport Two"), channelNames(GetRealmModels.getLiveChannels(app, Constants.all_id, "SPORT")));
        // Sort 1 puts Cartoon Time first, sort 2 reverses the order of category 2, and sort 3
        // returns no channels at all.
        sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(1);
        assertEquals("Cartoon Time", GetRealmModels.getLiveChannels(app, Constants.all_id, "").get(0).getName());
        sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(2);
        assertEquals(Arrays.asList("Sport Two", "Sport One"), channelNames(GetRealmModels.getLiveChannels(app, "2", "")));
        sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(3);
        assertTrue(GetRealmModels.getLiveChannels(app, Constants.all_id, "").isEmpty());

        sharedPreferenceHelper.setSharedPreferenceLiveChannelSort(0);
        // Sort is set back to 0 first. After channel 105 is marked recent, Cartoon Time alone
        // fills the recent category.
        GetRealmModels.setRecentChannel(app, "105");
        assertEquals(Arrays.asList("Cartoon Time"), channelNames(GetRealmModels.getLiveChannels(app, Constants.recent_id, "")));
    }

    @Test
    public void recentMoviesComeNewestFirstAndRecentlyAddedByTheirAddedTime() throws Exception {
        TestSupport.load(0);
        Application app = RuntimeEnvironment.getApplication();
        // The third argument orders the list: 201 at 2000 comes before 203 at 1000, so recent
        // movies come newest first.
        GetRealmModels.setRecentMovies(app, "203", 1000);
        GetRealmModels.setRecentMovies(app, "201", 2000);
        List<MovieModel> recent = GetRealmModels.getMovieModels(app, Constants.recent_id, "");
        assertEquals("The Last Signal", recent.get(0).getName());
        assertEquals("Laugh Track", recent.get(1).getName());
        assertEquals("The Wrong Wedding", GetRealmModels.getRecentlyAddedMovies(app).get(0).getName());

        // Setting the same favourite twice leaves no favourites, so each call toggles it.
        GetRealmModels.setFavMovie(app, "202");
        GetRealmModels.setFavMovie(app, "202");
        assertTrue(GetRealmModels.getMovieModels(app, Constants.fav_id, "").isEmpty());
    }

    @Test
    public void m3uSeriesCategoryIsMatchedByTheNameAfterTheSeparator() throws Exception {
        TestSupport.load(1);
        Application app = RuntimeEnvironment.getApplication();
        // Only the part after the !@#% separator is matched as the category name. With nothing
        // after the separator, no series match.
        assertEquals("Northern Station", GetRealmModels.getSeriesModels(app, new CategoryModel("21", "Series!@#%Drama"), "").get(0).getName());
        assertTrue(GetRealmModels.getSeriesModels(app, new CategoryModel("21", "Drama!@#%"), "").isEmpty());
    }

    private static List<String> channelNames(List<EPGChannel> channels) {
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : channels)
            names.add(channel.getName());
        return names;
    }
}
