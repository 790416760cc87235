/*
 * Asks the user to confirm a playback position, shown as timer text converted from milliseconds,
 * with OK and Cancel buttons. Both buttons dismiss the dialog before calling OnYesClick or
 * OnNoClick. The back key calls OnNoClick first and then dismisses.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.utils.Utils;

public class PositionDlg extends MyDialog {
    PositionDlgListener listener;


    private TextView txt_position;
    private Button btn_ok, btn_cancel;

    public PositionDlg(Context context, long position, PositionDlgListener listener) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dlg_position);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_position = findViewById(R.id.txt_position);

        btn_ok = findViewById(R.id.btn_ok);
        btn_cancel = findViewById(R.id.btn_cancel);

        // position is in milliseconds; Utils.milliSecondsToTimer turns it into the displayed text.
        txt_position.setText("" + Utils.milliSecondsToTimer(position));

        btn_ok.setOnClickListener(view -> {
            PositionDlg.this.dismiss();
            listener.OnYesClick(PositionDlg.this);
        });

        btn_cancel.setOnClickListener(view -> {
            PositionDlg.this.dismiss();
            listener.OnNoClick(PositionDlg.this);
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down event is handled, so one back press calls OnNoClick once rather than
        // again on key up; the event is still passed to the superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    listener.OnNoClick(PositionDlg.this);
                    PositionDlg.this.dismiss();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public interface PositionDlgListener {
        void OnYesClick(Dialog dialog);

        void OnNoClick(Dialog dialog);
    }
}
