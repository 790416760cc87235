/*
 * List adapter for live TV categories, one row per CategoryModel showing its name. The list is
 * fixed at construction, and a null list shows no rows.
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
import tv.usa.dotplayer.models.CategoryModel;

public class LiveCategoryAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    List<CategoryModel> categoryModels;
    /**
     * Holds the text view of the row bound last; it is reassigned on every getView call.
     */
    TextView txt_name;


    public LiveCategoryAdapter(Context context, List<CategoryModel> categoryModels) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.categoryModels = categoryModels;
    }

    @Override
    public int getCount() {
        // getCount treats a null list as empty, while getItem and getView still expect a non-null
        // list.
        return (categoryModels == null) ? 0 : categoryModels.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not category ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when one is given, inflating the layout only when it is null.
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_category, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(categoryModels.get(position).getName());

        return convertView;
    }

}
