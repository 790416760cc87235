/*
 * Checks episode playback in SeriesPlayActivity: stepping between episodes, the resume offer, and
 * the subtitle choice followed by recreation. Each test gets its start intent as a user would, by
 * clicking the first episode on the seasons screen, and then waits until the player is ready or a
 * dialog exists. The resume checks seek the player and read the time in the latest dialog's
 * txt_position field. Requests to the test server are counted to show that the first episode's
 * stream was fetched.
 */
package tv.usa.dotplayer.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.usa.dotplayer.apps.TestSupport.key;
import static tv.usa.dotplayer.apps.TestSupport.requests;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SeriesPlayActivityTest {

    @Test
    public void panelEpisodesPlayInTurnAndEachIsOfferedItsOwnResumePoint() throws Exception {
        TestSupport.load(0);
        // The count is taken before playing, so the later comparison shows that this play asked
        // for the stream at least once more.
        int asked = requests("/series/demo/demo123/3011.mp4");
        SeriesPlayActivity activity = playFirstEpisode();
        assertTrue(requests("/series/demo/demo123/3011.mp4") > asked);
        assertEquals("Arrival", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());

        activity.findViewById(R.id.image_next).performClick();
        waitForPlayer(activity);
        assertEquals("White Out", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        // The player is moved six minutes into White Out, then the test steps back and forward
        // again. The resume dialog must then show 06:00, so the position is kept for each episode
        // when it is left.
        activity.player.seekTo(6 * 60000);
        activity.findViewById(R.id.image_previous).performClick();
        waitForPlayer(activity);
        activity.findViewById(R.id.image_next).performClick();
        waitForPlayer(activity);
        assertEquals("06:00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_position)).getText().toString());
    }

    @Test
    public void m3uEpisodeLeftPastFiveMinutesIsOfferedResumeWhenPlayedAgain() throws Exception {
        TestSupport.load(1);
        SeriesPlayActivity activity = playFirstEpisode();
        assertEquals("Northern Station S01 E01", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        // 7 × 60000 ms is shown later as 07:00 in the resume dialog.
        activity.player.seekTo(7 * 60000);
        // The activity is checked for finishing only after the second back press.
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());

        playFirstEpisode();
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("07:00", ((TextView) resume.findViewById(R.id.txt_position)).getText().toString());
    }

    @Test
    public void subtitleDialogTurnsTheTextRendererOnAndThePlayerComesBackWhenRecreated() throws Exception {
        TestSupport.load(0);
        ActivityController<SeriesPlayActivity> controller = Robolectric.buildActivity(SeriesPlayActivity.class, firstEpisodeIntent()).setup();
        waitForPlayer(controller.get());
        controller.get().findViewById(R.id.image_subtitle).performClick();
        // Choosing Auto in the track dialog must leave the text renderer enabled, as read from the
        // DefaultTrackSelector parameters.
        TestSupport.chooseAutoTrack(ShadowDialog.getLatestDialog());
        assertFalse(TestSupport.textRendererDisabled(controller.get().player));

        // recreate rebuilds the activity, and the wait passes only when the new instance's player
        // is ready again.
        controller.recreate();
        waitFor(() -> controller.get().player.getPlaybackState() == Player.STATE_READY);
    }

    /**
     * Opens the first series' first episode through its seasons screen, as a user does.
     */
    private static SeriesPlayActivity playFirstEpisode() throws Exception {
        SeriesPlayActivity activity = Robolectric.buildActivity(SeriesPlayActivity.class, firstEpisodeIntent()).setup().get();
        waitForPlayer(activity);
        return activity;
    }

    /**
     * Opens the seasons screen for series 0, waits for its episodes, clicks the first one and
     * returns the intent that the click started, without starting the player.
     */
    private static Intent firstEpisodeIntent() throws Exception {
        SeasonActivity seasons = Robolectric.buildActivity(SeasonActivity.class, new Intent().putExtra("position", 0).putExtra("key", "")).setup().get();
        ListView episode_list = seasons.findViewById(R.id.episode_list);
        waitFor(() -> episode_list.getAdapter() != null);
        TestSupport.click(episode_list, 0);
        return shadowOf(seasons).getNextStartedActivity();
    }

    /**
     * A dialog also ends the wait, because the resume checks read the latest dialog right after
     * it.
     */
    private static void waitForPlayer(SeriesPlayActivity activity) throws Exception {
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_READY || ShadowDialog.getLatestDialog() != null);
    }
}
