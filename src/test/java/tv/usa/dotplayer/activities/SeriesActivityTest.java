/*
 * Checks the series flow from the grid to the seasons screen to an episode launch, once for each
 * playlist kind that TestSupport.load can load, with position 1 saved as M3U. Each test loads a
 * playlist first, then builds activities with Robolectric and hands on the intent that one screen
 * started to the next screen, so the screens run in the order a user opens them. The first test
 * reaches the seasons screen through the grid. The second opens it directly with position 0 and an
 * empty key.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.SeasonModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {

    @Test
    public void panelSeriesShowTheirSeasonsAndEpisodesFromThePanel() throws Exception {
        TestSupport.load(0);
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        GridView movie_grid = activity.findViewById(R.id.movie_grid);
        // The category list holds four entries and the grid starts with two series. Setting
        // "planet" in the search field narrows the grid to one at once, with no submit step.
        assertEquals(4, ((ListView) activity.findViewById(R.id.category_list)).getAdapter().getCount());
        assertEquals(2, movie_grid.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("planet");
        assertEquals(1, movie_grid.getAdapter().getCount());
        TestSupport.click(movie_grid, 0);

        // getNextStartedActivity returns the intent that the grid click started, so SeasonActivity
        // gets the extras the grid put in it.
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView season_list = seasons.findViewById(R.id.season_list);
        ListView episode_list = seasons.findViewById(R.id.episode_list);
        // Panel seasons are waited for here. The M3U test reads its seasons straight after setup.
        waitFor(() -> season_list.getAdapter() != null);
        assertEquals(2, season_list.getAdapter().getCount());
        assertEquals("Season 1", ((SeasonModel) season_list.getAdapter().getItem(0)).getName());
        assertEquals("Ants", ((EpisodeModel) episode_list.getAdapter().getItem(0)).getTitle());
        TestSupport.click(season_list, 1);
        // After the second season is chosen, the episode list shows that season's episodes, and
        // item 1 is now Beetles.
        assertEquals("Beetles", ((EpisodeModel) episode_list.getAdapter().getItem(1)).getTitle());
        TestSupport.click(episode_list, 1);
        Intent play = shadowOf(seasons).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("episode_pos", -1));
        // The stored list starts with Spiders while the clicked episode is Beetles, so more than
        // the clicked episode is stored and episode_pos picks within that list.
        assertEquals("Spiders", new SharedPreferenceHelper(seasons).getSharedPreferenceCurrentEpisodes().get(0).getTitle());
    }

    @Test
    public void m3uSeriesTakeTheirSeasonsAndEpisodesFromTheStore() throws Exception {
        TestSupport.load(1);
        // Position 0 with an empty key opens the first series without going through the grid.
        Intent intent = new Intent().putExtra("position", 0).putExtra("key", "");
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        ListView season_list = seasons.findViewById(R.id.season_list);
        ListView episode_list = seasons.findViewById(R.id.episode_list);
        assertEquals(2, season_list.getAdapter().getCount());
        TestSupport.click(season_list, 1);
        assertEquals("Northern Station S02 E01", ((EpisodeModel) episode_list.getAdapter().getItem(0)).getTitle());
        TestSupport.click(episode_list, 0);
        Intent play = shadowOf(seasons).getNextStartedActivity();
        // The play intent carries the chosen season's and series' names as string extras.
        assertEquals("Season 2", play.getStringExtra("season_name"));
        assertEquals("Northern Station", play.getStringExtra("series_name"));
    }
}
