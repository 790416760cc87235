/*
 * Backs a checklist with two arrays owned by the caller, names and checks, both indexed by list
 * position. getView reuses a recycled row when one is passed in and rewrites its label and check
 * box on every call, so a reused row never keeps the state of its earlier position. toggleChecked
 * is the one method here that changes a check: it flips the array entry, reports the new value to
 * the listener, then asks the list to redraw.
 */
package tv.usa.dotplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import tv.usa.dotplayer.R;

/**
 * List adapter for the hide-category checklist: a name and a check per row, checked meaning shown.
 */
public class HideCategoryListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    String[] names;
    /**
     * Must be at least as long as names: getCount counts names only, and getView reads checks at
     * every position it counts.
     */
    boolean[] checks;
    OnCheckedChangeListener listener;
    TextView txt_name;
    CheckBox checkbox;

    public HideCategoryListAdapter(Context context, String[] names, boolean[] checks, OnCheckedChangeListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.names = names;
        this.checks = checks;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null names array gives an empty list instead of failing.
        return (names == null) ? 0 : names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hide_category, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(names[position]);
        checkbox = convertView.findViewById(R.id.checkbox);
        checkbox.setChecked(checks[position]);

        return convertView;
    }

    /**
     * Flips the check in the caller's array itself, so the caller reads the new state from it.
     */
    public void toggleChecked(int position) {
        checks[position] = !checks[position];
        // The listener's boolean answer is not read here.
        listener.onCheckedChanged(position, checks[position]);
        // Redraws the rows so the box shows the flipped value; no click handler is bound to the
        // box here, so without this the view would lag the array.
        notifyDataSetChanged();
    }

    public interface OnCheckedChangeListener {
        boolean onCheckedChanged(int position, boolean checked);
    }
}
