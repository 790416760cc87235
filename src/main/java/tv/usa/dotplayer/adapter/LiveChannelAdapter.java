/*
 * List adapter for live channels: each row shows the channel name, a one-based number taken from
 * the row position and a favorite marker. setEpgChannels swaps the channel list and refreshes the
 * view.
 */
package tv.usa.dotplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.models.EPGChannel;

public class LiveChannelAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<EPGChannel> epgChannels;
    TextView txt_name;
    TextView txt_num;
    ImageView image_logo, image_fav;
    Context context;

    public LiveChannelAdapter(Context context, List<EPGChannel> epgChannels) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.epgChannels = epgChannels;
    }

    @Override
    public int getCount() {
        // A null channel list counts as empty.
        return (epgChannels == null) ? 0 : epgChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return epgChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift when the list is replaced or filtered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled rows are reused, so every field of the row is set again below.
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_channel, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(epgChannels.get(position).getName());

        txt_num = convertView.findViewById(R.id.txt_num);
        // The number shown is the position in the current list plus one, not a channel number
        // stored in the model: the third row shows "3".
        txt_num.setText((position + 1) + "");

        image_logo = convertView.findViewById(R.id.image_logo);
        image_fav = convertView.findViewById(R.id.image_fav);

        // Both branches set visibility because a recycled row may still show the favorite marker
        // of the channel it held before.
        if (epgChannels.get(position).is_favorite()) {
            image_fav.setVisibility(View.VISIBLE);
        } else {
            image_fav.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Replaces the backing list and asks the attached view to redraw.
     */
    public void setEpgChannels(List<EPGChannel> epgChannels) {
        this.epgChannels = epgChannels;
        notifyDataSetChanged();
    }
}
