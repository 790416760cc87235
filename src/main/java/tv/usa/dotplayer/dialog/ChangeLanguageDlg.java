/*
 * Lets the user pick a language from the language list stored in the app info. The header uses the
 * words of the currently stored language, and the list starts on that language's position. A row
 * click is only forwarded to the caller's SelectLanguageListener with the dialog and the row
 * index. The dialog neither saves the choice nor dismisses itself, so the listener has to do both.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.LanguageListAdapter;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.LanguageModel;
import tv.usa.dotplayer.models.WordModels;

public class ChangeLanguageDlg extends MyDialog implements AdapterView.OnItemClickListener {
    TextView txt_header;
    Context context;
    SelectLanguageListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    List<LanguageModel> languageModels;


    LanguageListAdapter adapter;

    public ChangeLanguageDlg(final Context context, SelectLanguageListener _listener) {
        super(context);
        this.context = context;
        this.listener = _listener;
        setContentView(R.layout.dlg_change_language);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView lv = findViewById(R.id.play_list);
        // Takes focus at once so remote D-pad keys move through the list without a touch first.
        lv.requestFocus();

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        // The stored language position must be a valid index into the language list, or List.get
        // throws before any view text is set.
        LanguageModel model = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModels = model.getWordModel();

        languageModels = appInfoModel.getLanguageModels();


        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(wordModels.getChange_language());

        adapter = new LanguageListAdapter(context, languageModels);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // Moves the list to the stored language so focus starts on the current choice; with a
        // stored position of 2, the third row is selected.
        lv.setSelection(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listener.onItemClick(this, position);
    }


    public interface SelectLanguageListener {
        void onItemClick(Dialog dialog, int index);
    }
}
