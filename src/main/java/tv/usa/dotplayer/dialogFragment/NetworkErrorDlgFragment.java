/*
 * Full-screen error dialog that shows the stored MAC address and the current time, with reload and
 * exit buttons. The layout is fragment_error, but the flow matches the expired dialog: each button
 * dismisses the dialog and then reports its view id to the listener given to
 * setOnButtonClickListener. The host picks the follow-up action from that id, and must register
 * the listener before a button can be clicked.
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

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;

public class NetworkErrorDlgFragment extends DialogFragment {
    Button btn_retry,btn_exit;
    TextView txt_mac,txt_date ;
    /**
     * The pattern gives hour and minute, short weekday name, day of month and year; the month is
     * left out.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm EEE dd yyyy");
    SharedPreferenceHelper sharedPreferenceHelper;

    public NetworkErrorDlgFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme has to be applied here, before the dialog is built from it.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    OnButtonClickListener listener;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_error, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        btn_retry = view.findViewById(R.id.btn_reload);
        btn_exit = view.findViewById(R.id.btn_exit);
        txt_date = view.findViewById(R.id.txt_date);
        // This timestamp is fixed at view creation, so it records when the dialog appeared rather
        // than a live clock.
        txt_date.setText(format.format(new Date()));
        txt_mac = view.findViewById(R.id.txt_mac);
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        btn_retry.setOnClickListener(v -> {
            dismiss();
            // Dismissing comes first, then the id is handed to the host, so the host acts once
            // this dialog is already closing.
            listener.onButtonClick(R.id.btn_reload);
        });
        btn_exit.setOnClickListener(v -> {
            dismiss();
            listener.onButtonClick(R.id.btn_exit);
        });
        return view;
    }
    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.listener = listener;
    }
    public interface OnButtonClickListener{
        void onButtonClick(int id);
    }
}
