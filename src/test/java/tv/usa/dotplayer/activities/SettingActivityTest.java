/*
 * Checks the dialogs behind the settings grid: parental PIN change, hiding categories, switching
 * playlist and switching language. Each setting is opened by clicking its grid entry, and the test
 * then works on the latest dialog. Entries 0 to 5 are the PIN, the live, movie and series category
 * lists, the playlist list and the language list. Results are checked where they show up: in
 * toasts, in SharedPreferenceHelper, or in the category lists of newly built Live, Movie, Series
 * and Home activities.
 */
package tv.usa.dotplayer.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.CustomHlistView;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void parentalPinChangesOnlyAfterTheCurrentPinAndToANonEmptyOne() throws Exception {
        TestSupport.saveAccount();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(activity);
        // The saved account starts with PIN 0000, as the check below shows. A wrong current PIN is
        // refused with a toast.
        Dialog dialog = open(activity, 0);
        changePin(dialog, "1111", "1234");
        assertEquals("The current PIN is wrong", ShadowToast.getTextOfLatestToast());
        // A right current PIN with an empty new one is refused too, and the dialog stays open with
        // the PIN unchanged.
        changePin(dialog, "0000", "");
        assertEquals("Enter the new PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("0000", sharedPreferenceHelper.getSharedPreferencePinCode());
        // Only a correct current PIN together with a non-empty new one closes the dialog and
        // stores the new PIN.
        changePin(dialog, "0000", "1234");
        assertFalse(dialog.isShowing());
        assertEquals("1234", sharedPreferenceHelper.getSharedPreferencePinCode());

        dialog = open(activity, 0);
        // After the change, 0000 no longer passes as the current PIN. Cancel then closes the
        // dialog without saving.
        changePin(dialog, "0000", "5678");
        assertEquals("1234", sharedPreferenceHelper.getSharedPreferencePinCode());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hiddenCategoriesLeaveTheirScreensAndComeBackWhenShownAgain() throws Exception {
        TestSupport.load(0);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView category_list = open(activity, 1).findViewById(R.id.category_list);
        // The dialog's adapter holds plain name strings, whereas the activities' adapters hold
        // CategoryModel items.
        assertEquals("Sports", category_list.getAdapter().getItem(1));
        // Each click toggles the category. The first click hides Sports from a newly built
        // LiveActivity and the second click brings it back.
        TestSupport.click(category_list, 1);
        assertFalse(hasCategory(((CustomHlistView) Robolectric.buildActivity(LiveActivity.class).setup().get()
                .findViewById(R.id.category_list)).getAdapter(), "Sports"));
        TestSupport.click(category_list, 1);
        assertTrue(hasCategory(((CustomHlistView) Robolectric.buildActivity(LiveActivity.class).setup().get()
                .findViewById(R.id.category_list)).getAdapter(), "Sports"));

        // Entry 0 of the movie dialog hides Action, and entry 1 of the series dialog hides
        // Documentary, each with one click.
        TestSupport.click(open(activity, 2).findViewById(R.id.category_list), 0);
        assertFalse(hasCategory(((ListView) Robolectric.buildActivity(MovieActivity.class).setup().get()
                .findViewById(R.id.category_list)).getAdapter(), "Action"));
        TestSupport.click(open(activity, 3).findViewById(R.id.category_list), 1);
        assertFalse(hasCategory(((ListView) Robolectric.buildActivity(SeriesActivity.class).setup().get()
                .findViewById(R.id.category_list)).getAdapter(), "Documentary"));
    }

    @Test
    public void choosingAnotherPlaylistReloadsIt() throws Exception {
        TestSupport.load(0);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The reset makes the wait below see only the toast from this reload, not one left from an
        // earlier load.
        ShadowToast.reset();
        TestSupport.click(open(activity, 4).findViewById(R.id.play_list), 1);
        // The progress bar is visible right after the click, before the reload's toast arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reloaded", ShadowToast.getTextOfLatestToast());
        // The second playlist is stored as M3U, after which the Sports category is found by its
        // name with two channels.
        assertTrue(new SharedPreferenceHelper(activity).getSharedPreferenceISM3U());
        assertEquals(2, GetRealmModels.getLiveChannels(activity, "Sports", "").size());
    }

    @Test
    public void choosingAnotherLanguageSwitchesTheLabels() throws Exception {
        TestSupport.saveAccount();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView play_list = open(activity, 5).findViewById(R.id.play_list);
        // saveAccount stores language position 2, so choosing entry 0 of the three is a real
        // change, and a new HomeActivity shows TV en direct.
        assertEquals(3, play_list.getAdapter().getCount());
        TestSupport.click(play_list, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("TV en direct", ((TextView) home.findViewById(R.id.txt_live)).getText().toString());
    }

    /**
     * Clicks a grid entry and returns the dialog it opened, taken as the latest dialog Robolectric
     * recorded.
     */
    private static Dialog open(SettingActivity activity, int entry) {
        TestSupport.click((GridView) activity.findViewById(R.id.setting_grid), entry);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both PIN fields and presses OK. The same dialog object can be passed again to try
     * another pair.
     */
    private static void changePin(Dialog dialog, String current, String pin) {
        ((EditText) dialog.findViewById(R.id.et_current_pin)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_new_pin)).setText(pin);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Searches by name from the first item on. Each item is cast to CategoryModel, so the adapter
     * must hold category models.
     */
    private static boolean hasCategory(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CategoryModel) adapter.getItem(i)).getName().equals(name))
                return true;
        }
        return false;
    }
}
