/*
 * Robolectric tests of MainActivity's start against the test server that TestSupport sets up.
 * After the permission result with request code 124, the activity is expected to ask a portal path
 * built from the saved MAC. It then shows either an expired screen or a network error screen as a
 * dialog fragment, which the tests look up by its tag.
 */
package tv.usa.dotplayer;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.usa.dotplayer.apps.TestSupport;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.usa.dotplayer.apps.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void expiredAccountShowsExpiredScreenWhoseRetryAsksAgainAndExitCloses() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String mac = new SharedPreferenceHelper(activity).getSharedPreferenceMacAddress();
        // Six lowercase hex pairs joined by colons, such as "1a:2b:3c:4d:5e:6f". The portal path
        // below is built from this value.
        assertTrue(mac.matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        String portal = "/api/playlist_information/" + mac + "/android";
        // Read before the permission result, so the assertion below proves that exactly one more
        // portal request followed it.
        int asked = TestSupport.requests(portal);
        activity.onRequestPermissionsResult(124, new String[0], new int[0]);

        View expired = dialogView(activity, "fragment_expired");
        assertEquals(asked + 1, TestSupport.requests(portal));
        assertEquals(mac, ((TextView) expired.findViewById(R.id.txt_mac)).getText().toString());
        assertEquals("Retry", ((TextView) expired.findViewById(R.id.btn_reload)).getText().toString());
        // The first dialog's view is kept so the wait below can tell when Retry has put up a new
        // dialog, not just find the old one.
        View first = expired;
        expired.findViewById(R.id.btn_reload).performClick();
        // Retry must both send a second portal request and show a fresh expired dialog before the
        // test goes on.
        waitFor(() -> TestSupport.requests(portal) == asked + 2 && dialogView(activity, "fragment_expired") != first);
        expired = dialogView(activity, "fragment_expired");
        expired.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachablePortalShowsNetworkErrorScreen() throws Exception {
        TestSupport.server();
        // Port 1 on the local host has no listener, so the portal request fails and the error
        // screen is expected.
        System.setProperty("dotplayer.portal", "http://127.0.0.1:1/");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(124, new String[0], new int[0]);

        View error = dialogView(activity, "fragment_error");
        assertEquals(new SharedPreferenceHelper(activity).getSharedPreferenceMacAddress(),
                ((TextView) error.findViewById(R.id.txt_mac)).getText().toString());
        error.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    private static View dialogView(MainActivity activity, String tag) throws Exception {
        // Dialog fragments are added after the request answers, so the lookup waits until one with
        // this tag exists.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }
}
