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
import tv.usa.dotplayer.models.MovieModel;

/**
 * Grid adapter for movies: each cell shows the movie name, its stream icon loaded with Glide, and
 * a favorite marker. setMovieModels swaps the list and refreshes the grid.
 */
public class MovieGridAdapter extends BaseAdapter {
    LayoutInflater inflater;

    List<MovieModel> movieModels;
    TextView txt_name;
    ImageView image_logo, image_fav;
    Context context;

    public MovieGridAdapter(Context context, List<MovieModel> movieModels) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.movieModels = movieModels;
    }

    @Override
    public int getCount() {
        // A null movie list counts as empty.
        return (movieModels == null) ? 0 : movieModels.size();
    }

    @Override
    public Object getItem(int position) {
        return movieModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled cells are reused, so name, image and favorite marker are all set again below.
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_movie_child, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.movie_name);
        txt_name.setText(movieModels.get(position).getName());

        image_logo = convertView.findViewById(R.id.movie_image);
        image_fav = convertView.findViewById(R.id.image_fav);

        // Glide shows the nologo drawable while loading and when the icon fails to load; if
        // building the request throws, the catch loads nologo directly so the cell never keeps a
        // previous movie's image.
        try {
            Glide.with(context).load(movieModels.get(position).getStream_icon())
                    .placeholder(R.drawable.nologo)
                    .error(R.drawable.nologo)
                    .into(image_logo);
        } catch (Exception e) {
            Glide.with(context).load(R.drawable.nologo)
                    .placeholder(R.drawable.nologo)
                    .error(R.drawable.nologo)
                    .into(image_logo);
        }

        // Both branches set visibility because a recycled cell may still show the previous movie's
        // favorite marker.
        if (movieModels.get(position).isIs_favorite()) {
            image_fav.setVisibility(View.VISIBLE);
        } else {
            image_fav.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Replaces the backing list and asks the attached grid to redraw.
     */
    public void setMovieModels(List<MovieModel> movieModels) {
        this.movieModels = movieModels;
        notifyDataSetChanged();
    }
}
