/*
 * Robolectric tests of MovieActivity after TestSupport.load(0). The first walks from the category
 * list and grid, through a case-differing search, into MainInfoActivity. There it waits for the
 * panel's movie info and toggles the favourite. The second checks that a saved category position
 * made invalid by hiding a category falls back to the first category.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.MovieModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {

    @Test
    public void categoriesGridAndSearchLeadToDetailsWithThePanelsInfoAndFavourite() throws Exception {
        TestSupport.load(0);
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        ListView category_list = activity.findViewById(R.id.category_list);
        GridView movie_grid = activity.findViewById(R.id.movie_grid);
        assertEquals(4, category_list.getAdapter().getCount());
        // Four categories, with four movies shown for the first one.
        assertEquals(4, movie_grid.getAdapter().getCount());
        TestSupport.click(category_list, 2);
        assertEquals(2, movie_grid.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.et_search)).setText("HARBOR");
        assertEquals(1, movie_grid.getAdapter().getCount());
        TestSupport.click(movie_grid, 0);
        // Robolectric does not start the next activity itself, so the captured intent is used to
        // build MainInfoActivity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();

        MainInfoActivity info = Robolectric.buildActivity(MainInfoActivity.class, intent).setup().get();
        assertEquals("Harbor Run", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
        TextView txt_director = info.findViewById(R.id.txt_director);
        // The director is filled only once the panel's info answer arrives, so the test waits for
        // any text first.
        waitFor(() -> txt_director.getText().length() > 0);
        assertEquals("Tom Berg", txt_director.getText().toString());
        assertEquals("2021-09-03", ((TextView) info.findViewById(R.id.txt_release)).getText().toString());
        // A delta of 0.5 allows for the bar's step size.
        assertEquals(6.5f, ((RatingBar) info.findViewById(R.id.rating_bar)).getRating(), 0.5f);

        Button btn_favorite = info.findViewById(R.id.btn_favorite);
        assertEquals("Add to favorites", btn_favorite.getText().toString());
        btn_favorite.performClick();
        assertEquals("Remove from favorites", btn_favorite.getText().toString());
        // The favourite is stored in the favourites category of the movie models.
        MovieModel favorite = GetRealmModels.getMovieModels(info, Constants.fav_id, "").get(0);
        assertEquals("Harbor Run", favorite.getName());
    }

    @Test
    public void savedCategoryPastTheListLeftByHidingFallsBackToTheFirst() throws Exception {
        TestSupport.load(0);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        // Position 3 was valid among four categories. With category "12" hidden only three remain,
        // so position 3 is past the end.
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(3);
        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(Collections.singletonList("12"));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).setup().get();
        assertEquals(3, ((ListView) activity.findViewById(R.id.category_list)).getAdapter().getCount());
        // Four movies, the same count as the first category shows in the test above.
        assertEquals(4, ((GridView) activity.findViewById(R.id.movie_grid)).getAdapter().getCount());
    }
}
