/*
 * Robolectric test of HomeActivity with an account saved through TestSupport. It checks the shown
 * labels and the date. It checks that each tile starts its screen, that the account dialog opens
 * from both its button and the menu key, and that exit closes the activity.
 */
package tv.usa.dotplayer.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.models.AppInfoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsWordsAndDateOpensScreensAccountAndExits() throws Exception {
        // The returned model supplies the expiry date the account dialog must show.
        AppInfoModel appInfoModel = TestSupport.saveAccount();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Live TV", ((TextView) activity.findViewById(R.id.txt_live)).getText().toString());
        assertEquals("User account", ((Button) activity.findViewById(R.id.btn_account)).getText().toString());
        // Only the year is checked, so the test does not depend on the date text's exact format.
        assertTrue(((TextView) activity.findViewById(R.id.txt_date)).getText().toString()
                .endsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        // Parallel arrays: tile i must start screen i. getNextStartedActivity takes each intent
        // off the queue, so every click is checked on its own.
        int[] tiles = {R.id.ly_tv, R.id.ly_movie, R.id.ly_series, R.id.btn_setting};
        Class<?>[] screens = {LiveActivity.class, MovieActivity.class, SeriesActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.btn_account).performClick();
        View account = accountView(activity);
        assertEquals(TestSupport.MAC, ((TextView) account.findViewById(R.id.txt_mac_address)).getText().toString());
        assertEquals(appInfoModel.getExpiredDate(), ((TextView) account.findViewById(R.id.txt_expiration)).getText().toString());
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_account")).dismiss();
        // Waiting until the dialog is gone makes sure the menu key check below finds a new dialog,
        // not the one just dismissed.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_account") == null);
        // The menu key must open the same account dialog as the button.
        TestSupport.key(activity, KeyEvent.KEYCODE_MENU);
        accountView(activity);

        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View accountView(HomeActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_account") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_account")).getView();
    }
}
