package tv.usa.dotplayer.apps;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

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
        assertEquals(TestSupport.url(""), sharedPreferenceHelper.getSharedPreferenceServerUrl());
        assertEquals("demo", sharedPreferenceHelper.getSharedPreferenceUsername());
        List<CategoryModel> live = sharedPreferenceHelper.getSharedLiveCategoryModels();
        assertEquals(Constants.All, live.get(0).getName());
        assertEquals(Constants.fav_id, live.get(1).getId());
        assertEquals("News", live.get(2).getName());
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
        assertEquals("Sports", sharedPreferenceHelper.getSharedLiveCategoryModels().get(3).getName());
        assertEquals(2, GetRealmModels.getLiveChannels(app, "Sports", "").size());
        assertEquals("Laugh Track", GetRealmModels.getMovieModels(app, "Comedy", "").get(0).getName());
        List<CategoryModel> series_categories = sharedPreferenceHelper.getSharedSeriesCategoryModels();
        SeriesModel series = GetRealmModels.getSeriesModels(app, series_categories.get(2), "").get(0);
        assertEquals("Northern Station", series.getName());
        List<SeasonModel> seasons = GetRealmModels.getSeasonBySeries(app, series);
        assertEquals("Season 2", seasons.get(1).getName());
        assertEquals("Northern Station S02 E02", seasons.get(1).getEpisodeModels().get(1).getTitle());
    }
}
