/*
 * Shows one row per LanguageModel, labelled with its name, from a list the caller owns and may
 * pass as null. A row handed back by the list view is reused, and its label is rewritten on each
 * call so it shows its new position.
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
import tv.usa.dotplayer.models.LanguageModel;

/**
 * List adapter showing the name of each language.
 */
public class LanguageListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<LanguageModel> languageModels;
    TextView txt_name;

    public LanguageListAdapter(Context context, List<LanguageModel> languageModels) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.languageModels = languageModels;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are then never asked for a
        // position.
        return (languageModels == null) ? 0 : languageModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model itself, not its name, so a click handler can reach the chosen
        // language's words through getWordModel.
        return languageModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View convertView = view;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_language, viewGroup, false);
        }

        txt_name = convertView.findViewById(R.id.txt_name);
        txt_name.setText(languageModels.get(position).getName());

        return convertView;
    }
}
