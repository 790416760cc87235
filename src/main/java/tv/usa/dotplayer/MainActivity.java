/*
 * Startup screen that looks up this device's record on the portal and then opens the home screen
 * or shows a dialog. onCreate stores a device id as the MAC key and language position 2 when they
 * are unset, asks for permissions on API 23 and up, and then runs getInitResponse on a background
 * thread. That call saves the parsed record, and checkExpiredDate chooses between the expired
 * dialog, the no-playlist dialog and loading a playlist. Dialogs are shown through runOnUiThread.
 * Loading goes to the base class's goToLogin or reloadM3UData, and the result comes back in
 * doNextTask.
 */
package tv.usa.dotplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tv.usa.dotplayer.activities.HomeActivity;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.LoadingActivity;
import tv.usa.dotplayer.dialog.ChangePlaylistDlg;
import tv.usa.dotplayer.dialogFragment.ExpiredDlgFragment;
import tv.usa.dotplayer.dialogFragment.NetworkErrorDlgFragment;
import tv.usa.dotplayer.dialogFragment.NoPlaylistDlgFragment;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.utils.Utils;

public class MainActivity extends LoadingActivity {

    /**
     * Assigned on the background thread in getInitResponse and read later by the no-playlist
     * dialog's continue button, so it stays null until a response has parsed.
     */
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    ExpiredDlgFragment expiredDlgFragment;
    NoPlaylistDlgFragment noPlaylistDlgFragment;
    NetworkErrorDlgFragment networkErrorDlgFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // The device id is stored only while the saved value is empty, so it is computed on the
        // first launch and the same key is sent on every later launch.
        if (sharedPreferenceHelper.getSharedPreferenceMacAddress().isEmpty()) {
            sharedPreferenceHelper.setSharedPreferenceMacAddress(Utils.getDeviceId(this));
        }
        if (sharedPreferenceHelper.getSharedPreferenceLanguagePosition() == -1) {
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(2);
        }

        // Below API 23 permissions are granted at install time, so the fetch starts at once with
        // no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CheckSDK23Permission();
        } else {
            new Thread(this::getInitResponse).start();
        }
    }

    /**
     * Must run off the UI thread because macPortal blocks on the network. The outer catch handles
     * a failed request by showing the network-error dialog. The inner catch handles a body that
     * does not parse or check; it only prints the stack trace, and no dialog is shown.
     */
    private void getInitResponse() {
        try {
            String res = DotPlayerAPP.instance.getApiClient().macPortal(sharedPreferenceHelper.getSharedPreferenceMacAddress() + "/android");
            try {
                // Parsing into a JSONObject first throws on a body that is not a JSON object
                // before Gson sees it, and the text is then re-serialised for Gson.
                JSONObject response = new JSONObject(res);
                appInfoModel = new Gson().fromJson(response.toString(), AppInfoModel.class);
                sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

                checkExpiredDate(appInfoModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(this::showNetworkErrorDlgFragment);
        }
    }

    private void checkExpiredDate(AppInfoModel appInfoModel) {
        // A null date, from a missing or unparseable value, takes the same path as a past date and
        // shows the expired dialog.
        Date expiredDate = Utils.getDateFromString("yyyy-MM-dd", appInfoModel.getExpiredDate());
        if (expiredDate != null) {
            if (expiredDate.getTime() < System.currentTimeMillis()) {
                runOnUiThread(this::showExpiredDlgFragment);
            } else {
                // The flag has_own_playlist equal to 0 leads to the no-playlist dialog, which gets
                // trial mode when is_trial is 1. Otherwise loading starts, still on the background
                // thread.
                if (appInfoModel.getHas_own_playlist() == 0) {
                    runOnUiThread(() -> showNoPlaylistDlg(appInfoModel.getIs_trial() == 1));
                } else {
                    getDataLoading(appInfoModel);
                }
            }
        } else {
            runOnUiThread(this::showExpiredDlgFragment);
        }
    }

    private void getDataLoading(AppInfoModel appInfoModel) {
        // A saved index past the end of the list falls back to 0. For example, with 3 playlists
        // and a saved index of 5, the check is 3 - 1 = 2 < 5, so entry 0 is used.
        int lastPlaylistPosition = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        if (appInfoModel.getResult().size() - 1 < lastPlaylistPosition) {
            lastPlaylistPosition = 0;
        }
        String playlist = appInfoModel.getResult().get(lastPlaylistPosition);
        // An entry containing "username" is handled as an account login, and any other entry as an
        // M3U URL. The flag is stored before either load starts.
        if (playlist.contains("username")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(playlist);
        } else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(lastPlaylistPosition));
        }
    }

    @Override
    protected void doNextTask(boolean is_success) {
        if (is_success) {
            Log.e("success", "success");
            Intent intent = new Intent(MainActivity.this, HomeActivity.class);
            intent.putExtra("is_url_bad", false);
            startActivity(intent);
            finish();
        } else {
            runOnUiThread(this::showChangePlaylist);
        }
    }

    private void showChangePlaylist() {
        Toasty.error(this, "Your playlist is not working, please try other playlist.", Toast.LENGTH_SHORT).show();
        // Picking the current playlist only closes the dialog. Picking a different one saves the
        // new index and reloads from the record stored in preferences by getInitResponse.
        ChangePlaylistDlg changePlaylistDlg = new ChangePlaylistDlg(this, (dialog, which) -> {
            if (sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() != which) {
                dialog.dismiss();
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(which);
                getDataLoading(sharedPreferenceHelper.getSharedPreferenceAppInfo());
            } else {
                dialog.dismiss();
            }
        });
        changePlaylistDlg.show();
    }

    /**
     * The fetch starts here only when nothing is left to request; otherwise it waits for
     * onRequestPermissionsResult.
     */
    private void CheckSDK23Permission() {
        int REQUEST_ID_MULTIPLE_PERMISSIONS = 124;
        List<String> listPermissionsNeeded = new ArrayList<>();
        List<String> permissionList = new ArrayList<>();
        if (!addPermission(permissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            listPermissionsNeeded.add("READ / WRITE SD CARD");
        }
        if (!addPermission(permissionList, Manifest.permission.READ_PHONE_STATE)) {
            listPermissionsNeeded.add("READPHONE");
        }
        if (permissionList.size() > 0) {
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        } else {
            new Thread(this::getInitResponse).start();
        }
    }

    /**
     * Returns true for a permission that is already granted. Otherwise it queues the permission
     * and returns whether a rationale should be shown.
     */
    private boolean addPermission(List<String> permissionList, String strPermission) {
        if (ContextCompat.checkSelfPermission(this, strPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(strPermission);
            return shouldShowRequestPermissionRationale(strPermission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fetch starts whatever the user chose, because grantResults is not checked.
        new Thread(this::getInitResponse).start();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //    Show Request Error Dialog
    private void showNetworkErrorDlgFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        // When a dialog with this tag is already attached, the method returns without showing a
        // second one, so repeated failures do not stack dialogs.
        Fragment prev = fm.findFragmentByTag("fragment_error");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        networkErrorDlgFragment = new NetworkErrorDlgFragment();
        // Exit closes the activity and reload retries the fetch on a new thread. Any other view id
        // is ignored.
        networkErrorDlgFragment.setOnButtonClickListener(viewId -> {
            if (viewId == R.id.btn_exit) {
                finish();
            } else if (viewId == R.id.btn_reload) {
                new Thread(MainActivity.this::getInitResponse).start();
            }
        });
        networkErrorDlgFragment.show(fm, "fragment_error");
    }

    private void showNoPlaylistDlg(boolean is_trial) {
        //        Show No Playlist Dialog
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        // Same duplicate check as the network-error dialog, keyed on its own tag.
        Fragment prev = fm.findFragmentByTag("fragment_no_playlist");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        noPlaylistDlgFragment = NoPlaylistDlgFragment.newInstance(is_trial);
        noPlaylistDlgFragment.setOnButtonClickListener(viewId -> {
            // Continue loads a playlist from the record already fetched, running on the UI thread
            // rather than the background thread.
            if (viewId == R.id.btn_continue) {
                getDataLoading(this.appInfoModel);
            } else if (viewId == R.id.btn_reload) {
                new Thread(MainActivity.this::getInitResponse).start();
            }
        });
        noPlaylistDlgFragment.show(fm, "fragment_no_playlist");
    }

    private void showExpiredDlgFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        // Same duplicate check, so only one expired dialog is shown at a time.
        Fragment prev = fm.findFragmentByTag("fragment_expired");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        expiredDlgFragment = new ExpiredDlgFragment();
        // Exit and reload behave as in the network-error dialog.
        expiredDlgFragment.setOnButtonClickListener(viewId -> {
            if (viewId == R.id.btn_exit) {
                finish();
            } else if (viewId == R.id.btn_reload) {
                new Thread(MainActivity.this::getInitResponse).start();
            }
        });
        expiredDlgFragment.show(fm, "fragment_expired");
    }
}
