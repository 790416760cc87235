/*
 * List adapter for the seasons of a series, one row per SeasonModel showing its name in the season
 * row layout. setSeasonModels swaps the list and refreshes the view.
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
import tv.usa.dotplayer.models.SeasonModel;

public class SeasonAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<SeasonModel> seasonModels;
    /**
     * Text view of the row bound last, reassigned on every getView call.
     */
    TextView txt_name;
    Context context;

    public SeasonAdapter(Context context, List<SeasonModel> seasonModels) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.seasonModels = seasonModels;
    }

    @Override
    public int getCount() {
        // A null season list counts as empty.
        return (seasonModels == null) ? 0 : seasonModels.size();
    }

    @Override
    public Object getItem(int position) {
        return seasonModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when given and inflates only when it is null.
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_season, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(seasonModels.get(position).getName());

        return convertView;
    }


    /**
     * Replaces the backing list and asks the attached view to redraw.
     */
    public void setSeasonModels(List<SeasonModel> seasonModels) {
        this.seasonModels = seasonModels;
        notifyDataSetChanged();
    }
}
