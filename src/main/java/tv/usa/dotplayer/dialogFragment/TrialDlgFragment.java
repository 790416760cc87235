/*
 * Full-screen dialog listing account details: the stored MAC address and the expiry date from the
 * AppInfoModel passed to newInstance, each beside a label taken from the word set of the currently
 * selected language. The model must be supplied through newInstance before the view is built,
 * since onCreateView reads it directly for both the date and the labels. A key listener on the
 * dialog consumes every key event and closes the dialog only when Back or Menu is pressed down.
 */
package tv.usa.dotplayer.dialogFragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.WordModels;

public class TrialDlgFragment extends DialogFragment {
    TextView txt_mac_address,txt_expiration,txt_active;
    TextView str_active,str_mac_address,str_expiration,str_account;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Set only by newInstance; the plain constructor leaves it null, and onCreateView needs it.
     */
    AppInfoModel appInfoModel;

    WordModels wordModels;

    public TrialDlgFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applying the full-screen theme in onCreate makes it take effect before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }
    public static TrialDlgFragment newInstance(AppInfoModel appInfoModel) {
        TrialDlgFragment trialDlgFragment = new TrialDlgFragment();
        trialDlgFragment.appInfoModel = appInfoModel;
        return trialDlgFragment;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trial, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // The stored language position is used as an index into the model's language list, so it
        // must fall within that list's range; the chosen entry supplies every label text set
        // below.
        wordModels = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();


        txt_mac_address = view.findViewById(R.id.txt_mac_address);
        txt_expiration = view.findViewById(R.id.txt_expiration);
        txt_active = view.findViewById(R.id.txt_active);

        str_mac_address = view.findViewById(R.id.str_mac_address);
        str_expiration = view.findViewById(R.id.str_expiration);
        str_active = view.findViewById(R.id.str_active);
        str_account = view.findViewById(R.id.str_account);

        txt_mac_address.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        // The expiry date is shown exactly as the model holds it, without any date formatting.
        txt_expiration.setText(appInfoModel.getExpiredDate());
        str_account.setText(wordModels.getUser_account());
        str_mac_address.setText(wordModels.getMac_address());
        str_expiration.setText(wordModels.getExpire_date());
        str_active.setText(wordModels.getApp_status());

        // Returning true for every event, including key-up events and codes other than Back and
        // Menu, blocks the dialog's default key handling, so Back only closes it through the
        // explicit dismiss on key down.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                            case KeyEvent.KEYCODE_MENU:
                                dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
        );
        return view;
    }
}
