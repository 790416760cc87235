/*
 * Full-screen dialog that shows the stored MAC address and offers reload and continue buttons.
 * When created through newInstance with is_trial true, it also shows a line with the trial end
 * date, taken from the app info saved in shared preferences. Both buttons close the dialog and
 * then pass their view id to the listener set through setOnButtonClickListener. That listener must
 * be registered before either button is pressed.
 */
package tv.usa.dotplayer.dialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;

public class NoPlaylistDlgFragment extends DialogFragment {
    Button btn_reload, btn_continue;
    /**
     * Defaults to false, so an instance made with the plain constructor hides the trial line.
     */
    boolean is_trial = false;
    TextView txt_trial, txt_mac;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    public NoPlaylistDlgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * is_trial is written straight onto the new instance; onCreateView reads it later to choose
     * whether the trial line is visible.
     */
    public static NoPlaylistDlgFragment newInstance(boolean is_trial) {
        NoPlaylistDlgFragment noPlaylistDlgFragment = new NoPlaylistDlgFragment();
        noPlaylistDlgFragment.is_trial = is_trial;
        return noPlaylistDlgFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    OnButtonClickListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_playlist, container);

        txt_trial = view.findViewById(R.id.txt_trial);
        txt_mac = view.findViewById(R.id.txt_mac);
        btn_reload = view.findViewById(R.id.btn_reload);
        btn_continue = view.findViewById(R.id.btn_continue);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // The stored app info is only used in the trial branch, so it must be present in
        // preferences whenever is_trial is true.
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());

        if (is_trial) {
            txt_trial.setVisibility(View.VISIBLE);
            // The expiry date is added to the text as the model returns it, without reformatting.
            txt_trial.setText("Your application trial will be ended at "+ appInfoModel.getExpiredDate());
        } else {
            // GONE takes the line out of the layout, so the other views close up instead of
            // leaving an empty gap.
            txt_trial.setVisibility(View.GONE);
        }
        btn_reload.setOnClickListener(v -> {
            dismiss();
            listener.onButtonClick(R.id.btn_reload);
        });
        // Continue reports R.id.btn_continue, which lets the shared callback tell it apart from
        // reload.
        btn_continue.setOnClickListener(v -> {
            dismiss();
            listener.onButtonClick(R.id.btn_continue);
        });
        return view;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onButtonClick(int id);
    }
}
