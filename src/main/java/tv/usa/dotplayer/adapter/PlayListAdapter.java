/*
 * List adapter for playlist URLs: each row shows a title numbered from the position and the URL
 * text. The list must be non-null because getCount reads its size directly.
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

public class PlayListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> data;
    private TextView title;
    private TextView txt_playlist;
    /**
     * Position passed to selectItem; it starts at 0.
     */
    private int selected_pos;
    Context context;


    public PlayListAdapter(Context context, List<String> datas) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        data = datas;
    }

    @Override
    public int getCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_playlist, viewGroup, false);
        }


        title = convertView.findViewById(R.id.txt_name);
        // Title is built from the position: position 0 shows "Playlist1".
        title.setText("Playlist" + (position + 1));

        txt_playlist = convertView.findViewById(R.id.txt_play_list);
        txt_playlist.setText(data.get(position));

        return convertView;
    }

    /**
     * Stores the selected position and asks the attached view to redraw.
     */
    public void selectItem(int pos) {
        selected_pos = pos;
        notifyDataSetChanged();
    }
}
