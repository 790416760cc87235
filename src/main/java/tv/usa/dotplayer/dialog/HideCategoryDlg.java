/*
 * Shows caller-supplied category names with their check states and reports changes through
 * DialogHideCategoryListener. Two paths reach the listener. The adapter's own callback forwards a
 * position and boolean value to OnItemClick. A row click on the list toggles that row in the
 * adapter and then calls OnOkClick.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.HideCategoryListAdapter;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;

public class HideCategoryDlg extends MyDialog implements AdapterView.OnItemClickListener {
    Context context;
    DialogHideCategoryListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    HideCategoryListAdapter adapter;

    public HideCategoryDlg(final Context context, String[] names, boolean[] checks, final DialogHideCategoryListener _listener) {
        super(context);
        this.context = context;
        this.listener = _listener;

        setContentView(R.layout.dlg_hide_category);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView lv = findViewById(R.id.category_list);
        lv.requestFocus();

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();


        // The dialog keeps no record of check states itself; each change the adapter reports goes
        // straight to the listener as a position and value, and the lambda then answers false to
        // the adapter.
        adapter = new HideCategoryListAdapter(context, names, checks, (position, value) -> {
            listener.OnItemClick(HideCategoryDlg.this, position, value);
            return false;
        });
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The toggle is applied to the adapter before OnOkClick runs, so the listener is called
        // after the row's check state has changed.
        adapter.toggleChecked(position);
        listener.OnOkClick(this);
    }


    public interface DialogHideCategoryListener {
        void OnOkClick(Dialog dialog);

        void OnItemClick(Dialog dialog, int index, boolean checked);
    }
}
