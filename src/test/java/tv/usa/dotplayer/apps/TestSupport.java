package tv.usa.dotplayer.apps;

import android.os.Looper;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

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
        if (server == null)
            server = StandInServer.start(0, "stubs/standin/catalogue.json");
        System.setProperty("dotplayer.portal", url("/api/playlist_information/"));
        return server;
    }

    public static String url(String path) {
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
        sharedPreferenceHelper.setSharedPreferenceLanguagePosition(2);
        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
        return appInfoModel;
    }

    /**
     * Loads the account's playlist at this position as Settings does, and returns Settings' toast.
     */
    public static String load(int position) throws Exception {
        AppInfoModel appInfoModel = saveAccount();
        String url = appInfoModel.getResult().get(position);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        new SharedPreferenceHelper(activity).setSharedPreferenceISM3U(position == 1);
        ShadowToast.reset();
        if (position == 1)
            activity.reloadM3UData(url);
        else
            activity.goToLogin(url);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper until the condition holds, for 20 s at most.
     */
    public static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.get())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Timed out");
            Thread.sleep(10);
        }
    }
}
