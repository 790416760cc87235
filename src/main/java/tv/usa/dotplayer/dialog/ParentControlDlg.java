/*
 * Changes the parental PIN stored in preferences. OK checks the typed current PIN against the
 * stored one, then that the new PIN is not empty, and only then saves the new PIN and passes it to
 * the listener as an int. Cancel passes the stored PIN back unchanged.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;

/**
 * Changes the parental PIN once the current one is given.
 */
public class ParentControlDlg extends MyDialog {
    DialogUpdateListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    EditText et_current_pin, et_new_pin;
    Button btn_ok, btn_cancel;

    public ParentControlDlg(Context context, DialogUpdateListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_parent_control);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharedPreferenceHelper = new SharedPreferenceHelper(context);

        et_current_pin = findViewById(R.id.et_current_pin);
        et_new_pin = findViewById(R.id.et_new_pin);
        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        // A refused entry says why and leaves the dialog open; closing it is up to the listener.
        btn_ok.setOnClickListener(view -> {
            String new_pin = et_new_pin.getText().toString();
            // An exact string compare with no trimming, so a stray space counts as a wrong PIN.
            if (!et_current_pin.getText().toString().equals(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                Toasty.error(context, "The current PIN is wrong", Toast.LENGTH_SHORT).show();
            } else if (new_pin.isEmpty()) {
                Toasty.error(context, "Enter the new PIN", Toast.LENGTH_SHORT).show();
            } else {
                sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
                // The listener gets the PIN as an int, so leading zeros are lost: "0123" arrives
                // as 123.
                listener.OnUpdateNowClick(this, Integer.parseInt(new_pin));
            }
        });
        // Reports the stored PIN, so the listener gets the same value it had before the dialog
        // opened.
        btn_cancel.setOnClickListener(view ->
                listener.OnUpdateSkipClick(this, Integer.parseInt(sharedPreferenceHelper.getSharedPreferencePinCode())));
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int pin);

        void OnUpdateSkipClick(Dialog dialog, int pin);
    }
}
