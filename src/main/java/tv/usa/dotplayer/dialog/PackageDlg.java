/*
 * Lists the given strings through SettingListAdapter with the header hidden, and passes the
 * clicked row index to DialogPackageListener. The dialog does not dismiss itself, so the listener
 * decides whether to close it.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.SettingListAdapter;

public class PackageDlg extends MyDialog implements AdapterView.OnItemClickListener {

    List<String> datas;
    DialogPackageListener listener;

    public PackageDlg(Context context, List<String> datas, DialogPackageListener listener) {
        super(context);
        this.listener = listener;

        setContentView(R.layout.dlg_package);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.datas = datas;

        ListView lv = findViewById(R.id.package_list);
        SettingListAdapter adapter = new SettingListAdapter(context, datas);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        TextView txt_header = findViewById(R.id.txt_header);
        // This dialog sets no header text and hides the header view instead.
        txt_header.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards only the position, so the caller maps it back to its own list.
        listener.OnItemClick(this, position);
    }


    public interface DialogPackageListener {
        void OnItemClick(Dialog dialog, int index);
    }
}
