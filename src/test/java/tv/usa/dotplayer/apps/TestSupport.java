package tv.usa.dotplayer.apps;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import standin.StandInServer;
import tv.usa.dotplayer.activities.SettingActivity;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, an account saved as the portal gives it, and loads.
 */
public final class TestSupport {
    public static final String MAC = "00:1a:79:00:00:01";
    private static StandInServer server;

    /**
     * Started once for all tests; the app's portal setting points at it.
     */
    public static synchronized StandInServer server() throws Exception {
        // One server for all tests in the JVM; port 0 lets it pick a free port, read back through
        // port().
        if (server == null)
            server = StandInServer.start(0, "stubs/standin/catalogue.json");
        // Set on every call, not just the first, so every test that calls server() sees it.
        System.setProperty("dotplayer.portal", url("/api/playlist_information/"));
        return server;
    }

    public static String url(String path) {
        // Needs server() to have run first; otherwise server is null and this throws.
        return "http://127.0.0.1:" + server.port() + path;
    }

    /**
     * Saves the account that the portal gives for MAC, as MainActivity does; the tests of the jobs
     * behind the expiry check start from it.
     */
    public static AppInfoModel saveAccount() throws Exception {
        server();
        String json = DotPlayerAPP.getInstance().getApiClient().macPortal(MAC + "/android");
        AppInfoModel appInfoModel = new Gson().fromJson(json, AppInfoModel.class);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(DotPlayerAPP.getInstance());
        sharedPreferenceHelper.setSharedPreferenceMacAddress(MAC);
        // Each test starts from language position 2; SettingActivityTest switches it to 0.
        sharedPreferenceHelper.setSharedPreferenceLanguagePosition(2);
        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
        return appInfoModel;
    }

    /**
     * Loads the account's playlist at this position as Settings does, and returns Settings' toast.
     */
    public static String load(int position) throws Exception {
        AppInfoModel appInfoModel = saveAccount();
        // Index into the account's playlists: 0 is loaded as a panel, 1 as M3U.
        String url = appInfoModel.getResult().get(position);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Set before the load starts, so Settings handles the url as the right kind.
        new SharedPreferenceHelper(activity).setSharedPreferenceISM3U(position == 1);
        // Reset so the wait below ends only on this load's toast.
        ShadowToast.reset();
        if (position == 1)
            activity.reloadM3UData(url);
        else
            activity.goToLogin(url);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * How many times the stand-in server was asked for this path.
     */
    public static int requests(String path) throws Exception {
        int count = 0;
        // Exact match, so a path with a query string counts separately.
        for (String request : server().requests()) {
            if (request.equals(path))
                count++;
        }
        return count;
    }

    public static void click(AdapterView<?> list, int position) {
        // The adapter makes the row with no recycled view; the item id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Picks Auto in a player's track selection dialog and confirms it.
     */
    public static void chooseAutoTrack(Dialog dialog) {
        ViewGroup view = dialog.findViewById(com.google.android.exoplayer2.ui.R.id.exo_track_selection_view);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView && "Auto".contentEquals(((TextView) view.getChildAt(i)).getText()))
                view.getChildAt(i).performClick();
        }
        // button1 is the dialog's positive button; idling lets the choice reach the player before
        // anyone checks it.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean textRendererDisabled(SimpleExoPlayer player) {
        for (int i = 0; i < player.getRendererCount(); i++) {
            // Only the first text renderer is looked at.
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT)
                return ((DefaultTrackSelector) player.getTrackSelector()).getParameters().getRendererDisabled(i);
        }
        throw new AssertionError("No text renderer");
    }

    public static void key(Activity activity, int keyCode) {
        // Down and up are both sent, so handlers acting on either see a full press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Runs the main looper, its clock going on as the real one does, until the condition holds, for
     * 20 s at most.
     */
    public static void waitFor(Condition condition) throws Exception {
        // The deadline uses wall time, independent of the looper time that idleFor advances.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the looper clock 10 ms and then sleeps 10 ms of real time so
            // network threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.holds())
                return;
            // The condition is checked before the deadline, so one that holds on the last round
            // still passes.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out");
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
