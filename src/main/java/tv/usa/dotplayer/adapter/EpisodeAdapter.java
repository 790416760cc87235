/*
 * List adapter for the episodes of a season, drawn with the season row layout and labelled only by
 * position, so "Episode 1" is the first model however the models are numbered. setEpisodeModels
 * swaps the list and refreshes the view.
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
import tv.usa.dotplayer.models.EpisodeModel;

public class EpisodeAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<EpisodeModel> episodeModels;
    TextView txt_name;
    Context context;

    public EpisodeAdapter(Context context, List<EpisodeModel> episodeModels) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.episodeModels = episodeModels;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before data is set.
        return (episodeModels == null) ? 0 : episodeModels.size();
    }

    @Override
    public Object getItem(int position) {
        return episodeModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only inflated when none is passed in.
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_season, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        // The label comes from the position: position 0 shows "Episode 1".
        txt_name.setText("Episode " + (position + 1));

        return convertView;
    }


    /**
     * Replaces the backing list and asks the attached view to redraw.
     */
    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
        notifyDataSetChanged();
    }
}
