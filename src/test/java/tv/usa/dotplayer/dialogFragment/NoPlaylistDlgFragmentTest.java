/*
 * Shows NoPlaylistDlgFragment twice over a HomeActivity, once as a trial notice and once without
 * it, and checks its text and button callback. Both instances report to one list, so the order of
 * its entries shows which button of which dialog fired.
 */
package tv.usa.dotplayer.dialogFragment;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.activities.HomeActivity;
import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.models.AppInfoModel;

import static org.junit.Assert.assertEquals;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class NoPlaylistDlgFragmentTest {

    @Test
    public void trialNoticeShowsMacAndEndDateAndReportsItsButtons() throws Exception {
        // saveAccount stores the MAC and the account whose expiry date the trial text must show.
        AppInfoModel appInfoModel = TestSupport.saveAccount();
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();

        NoPlaylistDlgFragment trial = NoPlaylistDlgFragment.newInstance(true);
        trial.setOnButtonClickListener(clicks::add);
        trial.show(host.getSupportFragmentManager(), "fragment_no_playlist");
        // The fragment's view is created on a later looper pass, so the test waits before reading
        // it.
        waitFor(() -> trial.getView() != null);
        assertEquals(TestSupport.MAC, ((TextView) trial.requireView().findViewById(R.id.txt_mac)).getText().toString());
        assertEquals("Your application trial will be ended at " + appInfoModel.getExpiredDate(),
                ((TextView) trial.requireView().findViewById(R.id.txt_trial)).getText().toString());
        trial.requireView().findViewById(R.id.btn_continue).performClick();

        NoPlaylistDlgFragment paid = NoPlaylistDlgFragment.newInstance(false);
        paid.setOnButtonClickListener(clicks::add);
        paid.show(host.getSupportFragmentManager(), "fragment_no_playlist");
        waitFor(() -> paid.getView() != null);
        // When the fragment is built with false, its trial line is hidden.
        assertEquals(View.GONE, paid.requireView().findViewById(R.id.txt_trial).getVisibility());
        paid.requireView().findViewById(R.id.btn_reload).performClick();
        // The listener receives the clicked view's id: first continue from the trial dialog, then
        // reload from the other one.
        assertEquals(2, clicks.size());
        assertEquals(R.id.btn_continue, (int) clicks.get(0));
        assertEquals(R.id.btn_reload, (int) clicks.get(1));
    }
}
