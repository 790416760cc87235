/*
 * Shows a list of strings as rows of a settings list, one text per row, and reuses row views the
 * list passes back. setData swaps in a new list and notifies the list so it redraws; a null list
 * shows no rows.
 */
package tv.usa.dotplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.usa.dotplayer.R;

public class SettingListAdapter extends BaseAdapter {

    TextView txt_name;
    LayoutInflater inflater;
    List<String> settingData;
    Context context;

    public SettingListAdapter(Context context, List<String> settingData) {
        super();


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.settingData = settingData;
    }

    @Override
    public int getCount() {
        return settingData == null ? 0 : settingData.size();
    }

    @Override
    public Object getItem(int i) {
        return settingData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View rowView = view;
        // Inflates only when no recycled row is given; the list attaches the view itself.
        if (rowView == null)
            rowView = inflater.inflate(R.layout.item_setting, viewGroup, false);

        txt_name = rowView.findViewById(R.id.txt_name);

        txt_name.setText(settingData.get(i));


        return rowView;
    }

    public void setData(List<String> data) {
        // The list is stored by reference, so later changes to it appear on the next redraw.
        settingData = data;
        notifyDataSetChanged();
    }

}
