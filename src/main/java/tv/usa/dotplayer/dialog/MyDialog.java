/*
 * Base for the app's dialogs that keeps the system navigation bar hidden while a dialog is open.
 * The window starts not focusable with immersive flags and becomes focusable only after show. On
 * dismiss it is made not focusable again and the flags are reapplied, so a reused instance starts
 * each show in the same state.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); /* hide title */

        getWindow().setFlags( /* not focusable until shown, so the system bars stay hidden */
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public void show() {
        // super.show must run first; clearing the flag afterwards lets the dialog take key input
        // only once its window is already displayed.
        super.show();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

}
