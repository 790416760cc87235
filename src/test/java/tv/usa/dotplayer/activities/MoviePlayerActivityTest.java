/*
 * Robolectric tests of MoviePlayerActivity after TestSupport.load(0). Movies are started by their
 * position in the All category through the helper methods below, and the tests drive
 * activity.player directly. They cover play and pause, seeking, the favourite, subtitles, next and
 * previous, and the rules for saving and offering a resume position. They also check that playback
 * comes back after the screen is recreated.
 */
package tv.usa.dotplayer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.PositionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.usa.dotplayer.apps.TestSupport.key;
import static tv.usa.dotplayer.apps.TestSupport.requests;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest {

    @Before
    public void loadPanel() throws Exception {
        TestSupport.load(0);
    }

    @Test
    public void playerPlaysPausesSeeksMovesOnAndKeepsFavouriteAndSubtitles() throws Exception {
        int asked = requests("/movie/demo/demo123/202.mp4");
        // Position 1 is "Harbor Run", whose stream id 202 forms the path counted above.
        MoviePlayerActivity activity = play(1);
        assertTrue(requests("/movie/demo/demo123/202.mp4") > asked);
        assertEquals("Harbor Run", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());

        ImageView image_play = activity.findViewById(R.id.image_play);
        image_play.performClick();
        assertFalse(activity.player.getPlayWhenReady());
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.ic_play, shadowOf(image_play.getDrawable()).getCreatedFromResId());
        image_play.performClick();
        assertTrue(activity.player.getPlayWhenReady());

        // With the panel hidden, right seeks 10 s on.
        long position = activity.player.getCurrentPosition();
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The seek is checked as at least 10 s past the earlier position, since playback may also
        // move on meanwhile.
        assertTrue(activity.player.getCurrentPosition() >= position + 10000);

        activity.findViewById(R.id.image_fav).performClick();
        assertEquals("Harbor Run", GetRealmModels.getMovieModels(activity, Constants.fav_id, "").get(0).getName());
        activity.findViewById(R.id.image_subtitle).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.chooseAutoTrack(ShadowDialog.getLatestDialog());
        // Choosing the automatic track must leave the text renderer enabled.
        assertFalse(TestSupport.textRendererDisabled(activity.player));

        // From position 1, next goes to "Laugh Track". Two steps back then land on position 0,
        // "The Last Signal".
        activity.findViewById(R.id.image_next).performClick();
        assertEquals("Laugh Track", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        activity.findViewById(R.id.image_previous).performClick();
        activity.findViewById(R.id.image_previous).performClick();
        assertEquals("The Last Signal", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void positionIsSavedOnlyPastFiveMinutesAndBeforeTheLastMinuteThenOffered() throws Exception {
        // Two minutes is under the five minute threshold, and 30 s before the end falls in the
        // last minute, so neither is saved.
        leaveAt(play(0), 2 * 60000);
        MoviePlayerActivity ending = play(0);
        leaveAt(ending, ending.player.getDuration() - 30000);
        assertTrue(new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).getSharedPreferencePositionModel().isEmpty());

        // Six minutes lies inside both limits, so this position is saved.
        leaveAt(play(0), 6 * 60000);
        List<PositionModel> positions = new SharedPreferenceHelper(RuntimeEnvironment.getApplication()).getSharedPreferencePositionModel();
        assertEquals("The Last Signal", positions.get(0).getName());

        MoviePlayerActivity again = play(0);
        Dialog resume = ShadowDialog.getLatestDialog();
        // 360000 ms is shown in minutes and seconds as "06:00".
        assertEquals("06:00", ((TextView) resume.findViewById(R.id.txt_position)).getText().toString());
        resume.findViewById(R.id.btn_ok).performClick();
        // Accepting the offer must seek to about six minutes, within one second.
        assertEquals(6 * 60000, again.player.getCurrentPosition(), 1000);
    }

    @Test
    public void playerComesBackWhenTheScreenIsRecreated() throws Exception {
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class, intent(0)).setup();
        // Recreate destroys and rebuilds the activity. The new instance's player must reach READY
        // and show the same movie.
        controller.recreate();
        waitFor(() -> controller.get().player.getPlaybackState() == Player.STATE_READY);
        assertEquals("The Last Signal", ((TextView) controller.get().findViewById(R.id.txt_name)).getText().toString());
    }

    /**
     * Starts the movie at this position of the All category, as MainInfoActivity does, and waits
     * until the player is ready (the resume offer, if any, holds it back).
     */
    private static MoviePlayerActivity play(int movie_pos) throws Exception {
        MoviePlayerActivity activity = Robolectric.buildActivity(MoviePlayerActivity.class, intent(movie_pos)).setup().get();
        // The resume offer holds the player back, so a shown dialog also ends the wait.
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_READY || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    private static Intent intent(int movie_pos) {
        return new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class)
                .putExtra("movie_pos", movie_pos).putExtra("key", "");
    }

    /**
     * Seeks, then expects two back presses to close the player, the point at which the position is
     * judged.
     */
    private static void leaveAt(MoviePlayerActivity activity, long position) throws Exception {
        activity.player.seekTo(position);
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
