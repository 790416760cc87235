/*
 * Robolectric tests of LiveActivity, each run after TestSupport.load(0). They count requests to
 * the test server's /live/demo/demo123/<id>.ts paths to prove which channel is played. They cover
 * the first channel starting with its now and next programmes, full screen zapping, number keys, a
 * late EPG answer, hidden categories, the saved category position and the long press menu.
 */
package tv.usa.dotplayer.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.CustomHlistView;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.player.ExtendExoplayerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.usa.dotplayer.apps.TestSupport.key;
import static tv.usa.dotplayer.apps.TestSupport.requests;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Matches text that ends with any of the three programme titles; the leading ".*" lets any
     * prefix come before the title.
     */
    private static final String PROGRAMMES = ".*(Morning Headlines|Weather Watch|Business Today)";

    @Before
    public void loadPanel() throws Exception {
        TestSupport.load(0);
    }

    @Test
    public void channelPlaysWithNowNextAndFullScreenZapping() throws Exception {
        // Counted before the screen starts, so the wait below needs a new request for channel 101,
        // not an earlier one.
        int first = requests("/live/demo/demo123/101.ts");
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView channel_list = activity.findViewById(R.id.channel_list);
        // Five categories on the strip and six channels in the first one.
        assertEquals(5, ((CustomHlistView) activity.findViewById(R.id.category_list)).getAdapter().getCount());
        assertEquals(6, channel_list.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.exo_fragment) instanceof ExtendExoplayerFragment);
        waitFor(() -> requests("/live/demo/demo123/101.ts") > first);
        TextView txt_current_pro = activity.findViewById(R.id.txt_current_pro);
        TextView txt_next_pro = activity.findViewById(R.id.txt_next_pro);
        waitFor(() -> txt_current_pro.getText().toString().matches(PROGRAMMES));
        assertTrue(txt_next_pro.getText().toString().matches(PROGRAMMES));
        // The name is the channel number, a dot and two spaces, then the channel name.
        assertEquals("1.  Demo News 24", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());

        // The playing channel goes full screen; there up and down zap to the next and previous one.
        TestSupport.click(channel_list, 0);
        // Runs what was posted to the main looper, so the layout change to full screen has
        // happened before the check.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.category_list).getVisibility());
        int second = requests("/live/demo/demo123/102.ts");
        // Playing 101, up must request 102 and down must then request 101 again.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> requests("/live/demo/demo123/102.ts") > second);
        int again = requests("/live/demo/demo123/101.ts");
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> requests("/live/demo/demo123/101.ts") > again);
        // Two backs bring the lists back, and a third closes the screen.
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.category_list).getVisibility());
        key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedChannelNumberPlaysThatChannelAndNumbersPastTheListAreCleared() throws Exception {
        int third = requests("/live/demo/demo123/103.ts");
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveActivity activity = controller.get();
        // The channel rows hold a txt_num too: this is the one that LiveActivity found first.
        TextView txt_num = activity.num_txt;
        // Seven is past the six channels, so nothing is shown.
        key(activity, KeyEvent.KEYCODE_7);
        assertEquals("", txt_num.getText().toString());
        key(activity, KeyEvent.KEYCODE_1);
        // "1" then "0" makes 10, which is also past the list, so the text is cleared.
        key(activity, KeyEvent.KEYCODE_0);
        assertEquals("", txt_num.getText().toString());
        key(activity, KeyEvent.KEYCODE_3);
        assertEquals("3", txt_num.getText().toString());
        // The switch to the typed channel happens only once two seconds of main looper time have
        // passed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> requests("/live/demo/demo123/103.ts") > third);
        assertEquals(View.GONE, txt_num.getVisibility());

        // A number typed just before the screen stops is switched to when it comes back.
        int second = requests("/live/demo/demo123/102.ts");
        key(activity, KeyEvent.KEYCODE_2);
        // The two seconds pass while the screen is stopped, so the switch must still happen after
        // restart.
        controller.pause().stop();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.restart().resume();
        waitFor(() -> requests("/live/demo/demo123/102.ts") > second);
    }

    @Test
    public void epgAnswerIsShownForTheChannelItWasAskedForAfterTheCategoryChanged() throws Exception {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView channel_list = activity.findViewById(R.id.channel_list);
        CustomHlistView category_list = activity.findViewById(R.id.category_list);
        TextView channel_name = activity.findViewById(R.id.channel_name);
        waitFor(() -> channel_name.getText().toString().startsWith("1."));
        // The sixth channel's EPG is asked for; the empty Favorites category comes before the answer.
        TestSupport.click(channel_list, 5);
        category_list.requestFocus();
        // The request for channel 6 is still open when the category changes.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, channel_list.getAdapter().getCount());
        // The wait passes only when the late answer still fills in the name of channel 6, though
        // the list is empty now.
        waitFor(() -> channel_name.getText().toString().startsWith("6."));
        assertEquals("6.  Junior Learning", channel_name.getText().toString());
    }

    @Test
    public void hiddenCategoryIsLeftOutAndTheStripLoadsChannelsWithTheDpad() throws Exception {
        // Category id "2" is hidden, and none of the remaining names may be "Sports".
        new SharedPreferenceHelper(activityContext()).setSharedPreferenceInvisibleLiveCategory(Collections.singletonList("2"));
        // The saved category was the last of five; with one hidden the strip starts at the first.
        new SharedPreferenceHelper(activityContext()).setSharedPreferenceLiveCategoryPos(4);
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        CustomHlistView category_list = activity.findViewById(R.id.category_list);
        ListView channel_list = activity.findViewById(R.id.channel_list);
        // Four of the five categories remain.
        assertEquals(4, category_list.getAdapter().getCount());
        for (int i = 0; i < 4; i++)
            assertFalse("Sports".equals(((CategoryModel) category_list.getAdapter().getItem(i)).getName()));

        category_list.requestFocus();
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One step right moves the selection to position 1, whose list is empty.
        assertEquals(1, category_list.getSelectedItemPosition());
        assertEquals(0, channel_list.getAdapter().getCount());
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, channel_list.getAdapter().getCount());
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // A null first item gives null here, so the assertion fails with a message instead of
        // throwing on getName.
        assertEquals("Cartoon Time", channel_list.getAdapter().getItem(0) == null ? null
                : ((tv.usa.dotplayer.models.EPGChannel) channel_list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void longPressMenuTogglesTheFavouriteAndOpensSettings() throws Exception {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ListView channel_list = activity.findViewById(R.id.channel_list);
        ListView package_list = longPress(channel_list);
        // The long press menu has Settings first and the favourite toggle second.
        assertEquals("Settings", package_list.getAdapter().getItem(0));
        assertEquals("Add to favorites", package_list.getAdapter().getItem(1));
        TestSupport.click(package_list, 1);
        // A favourite is kept both in the favourites category's channel list and, by name, in the
        // preferences.
        assertEquals("Demo News 24", GetRealmModels.getLiveChannels(activity, Constants.fav_id, "").get(0).getName());
        assertEquals(Collections.singletonList("Demo News 24"), new SharedPreferenceHelper(activity).getSharedPreferenceFavoriteChannels());

        package_list = longPress(channel_list);
        assertEquals("Remove from favorites", package_list.getAdapter().getItem(1));
        TestSupport.click(package_list, 1);
        assertEquals(0, GetRealmModels.getLiveChannels(activity, Constants.fav_id, "").size());
        // On touch nothing is highlighted: the pressed row is the one toggled.
        TestSupport.click(longPress(channel_list, 2), 1);
        assertEquals("Sport One", GetRealmModels.getLiveChannels(activity, Constants.fav_id, "").get(0).getName());
        // Item 0, Settings, must start SettingActivity.
        TestSupport.click(longPress(channel_list), 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView longPress(ListView channel_list) {
        return longPress(channel_list, 0);
    }

    private static ListView longPress(ListView channel_list, int position) {
        // The listener is called directly with no row view and an id equal to the position; the
        // menu is read from the latest dialog.
        channel_list.getOnItemLongClickListener().onItemLongClick(channel_list, null, position, position);
        return ShadowDialog.getLatestDialog().findViewById(R.id.package_list);
    }

    private static android.content.Context activityContext() {
        // Preferences are written through the application context before any activity exists.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
