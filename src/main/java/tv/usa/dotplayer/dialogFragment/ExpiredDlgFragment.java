/*
 * Full-screen dialog that shows the MAC address stored in shared preferences and the current local
 * time, with reload and exit buttons. Each button closes the dialog and then passes its own view
 * id to the one listener registered through setOnButtonClickListener, so the host decides what
 * reload or exit does. The listener must be set before either button is pressed, because the click
 * handlers call it without a check.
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

public class ExpiredDlgFragment extends DialogFragment {

    Button btn_retry,btn_exit;
    TextView txt_mac,txt_date;
    /**
     * Produces 24-hour time, abbreviated weekday, two-digit day of month and four-digit year, with
     * no month, in the default locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm EEE dd yyyy");
    SharedPreferenceHelper sharedPreferenceHelper;


    public ExpiredDlgFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate because it only takes effect before the dialog itself is
        // created.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    OnButtonClickListener listener;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_expired, container);
        btn_retry = view.findViewById(R.id.btn_reload);
        btn_exit = view.findViewById(R.id.btn_exit);
        txt_mac = view.findViewById(R.id.txt_mac);
        txt_date = view.findViewById(R.id.txt_date);
        // The time is taken once, when the view is built, and is not refreshed while the dialog
        // stays open.
        txt_date.setText(format.format(new Date()));
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        txt_mac.setText(sharedPreferenceHelper.getSharedPreferenceMacAddress());
        // Passing R.id.btn_reload to a callback shared with exit lets the host tell the buttons
        // apart by id alone.
        btn_retry.setOnClickListener(v -> {
            dismiss();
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
