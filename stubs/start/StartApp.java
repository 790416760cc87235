// Stand-in for the TV device that runs the app: starts the stand-in server, points the app's
// portal setting at it, starts the app through its manifest (DotPlayerAPP, then the launcher
// MainActivity) in Robolectric, answers the permission request, runs the main looper until the
// screen settles and prints what the screen shows. It asserts nothing.
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import tv.usa.dotplayer.MainActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(0, "stubs/standin/catalogue.json");
        System.setProperty("dotplayer.portal", "http://127.0.0.1:" + server.port() + "/api/playlist_information/");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user grants what MainActivity asks for.
        activity.onRequestPermissionsResult(124, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
        long end = System.currentTimeMillis() + 20000;
        // Unlike a device, Robolectric's main looper runs posted work only when idled, so this
        // loop idles it until a fragment appears or 20 seconds pass.
        while (activity.getSupportFragmentManager().getFragments().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("== " + fragment.getClass().getSimpleName());
            print(((DialogFragment) fragment).requireDialog().getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println(view.getClass().getSimpleName().replace("AppCompat", "") + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
