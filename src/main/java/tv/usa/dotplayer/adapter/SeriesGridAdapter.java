/*
 * Binds a list of SeriesModel entries to grid cells, showing each entry's name, its icon loaded
 * through Glide with a placeholder drawable, and a favorite marker. The list is kept by reference
 * and replaced through setSeriesModels, which tells the grid to redraw. getCount treats a null
 * list as empty, and cells the grid hands back are reused rather than inflated again.
 */
package tv.usa.dotplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.models.SeriesModel;

public class SeriesGridAdapter extends BaseAdapter {

    ImageView image_logo, image_fav;
    TextView txt_name;

    LayoutInflater inflater;
    List<SeriesModel> seriesModels;
    Context context;

    public SeriesGridAdapter(Context context, List<SeriesModel> seriesModels) {
        super();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.seriesModels = seriesModels;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid draws nothing rather than calling getView.
        return seriesModels == null ? 0 : seriesModels.size();
    }

    @Override
    public Object getItem(int i) {
        return seriesModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View rowView = view;
        // Inflates only when the grid has no recycled cell to pass in; the parent supplies layout
        // params, but the grid attaches the view itself.
        if (rowView == null)
            rowView = inflater.inflate(R.layout.item_movie_child, viewGroup, false);
        // These fields are reassigned on every call, so they only point at the views of the cell
        // bound last.
        txt_name = rowView.findViewById(R.id.movie_name);

        txt_name.setText(seriesModels.get(i).getName());
        image_logo = rowView.findViewById(R.id.movie_image);
        image_fav = rowView.findViewById(R.id.image_fav);


        try {
            // If starting the load throws, the catch loads the placeholder drawable instead, so
            // the cell still gets an image.
            Glide.with(context).load(seriesModels.get(i).getStream_icon()).placeholder(R.drawable.nologo).error(R.drawable.nologo).into(image_logo);
        } catch (Exception ignored) {
            Glide.with(context).load(R.drawable.nologo).placeholder(R.drawable.nologo).error(R.drawable.nologo).into(image_logo);
        }

        // Both branches set visibility because a recycled cell may still carry the previous row's
        // marker state.
        if (seriesModels.get(i).isIs_favorite())
            image_fav.setVisibility(View.VISIBLE);
        else image_fav.setVisibility(View.GONE);

        return rowView;
    }

    public void setSeriesModels(List<SeriesModel> seriesModels) {
        this.seriesModels = seriesModels;
        // This makes the grid ask getCount and getView again for the new list.
        notifyDataSetChanged();
    }

}
