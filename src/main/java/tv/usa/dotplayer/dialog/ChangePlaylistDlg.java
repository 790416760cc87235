/*
 * Shows the playlist names held in the stored app info as a grid, titled with the select-playlist
 * word of the currently stored language, and reports which cell the user clicked. No cell is
 * preselected. The dialog does not dismiss itself or store the choice; the SelectPlaylistListener
 * receives the dialog and the clicked position and handles both.
 */
package tv.usa.dotplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.PlayListAdapter;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.LanguageModel;
import tv.usa.dotplayer.models.WordModels;

public class ChangePlaylistDlg extends MyDialog implements AdapterView.OnItemClickListener {
    TextView txt_header;
    Context context;
    SelectPlaylistListener listener;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    List<String> playLists;


    PlayListAdapter adapter;

    public ChangePlaylistDlg(final Context context, SelectPlaylistListener _listener) {
        super(context);
        this.context = context;
        this.listener = _listener;
        setContentView(R.layout.dlg_change_playlist);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        GridView lv = findViewById(R.id.play_list);
        // Takes focus at once so remote D-pad keys move through the grid without a touch first.
        lv.requestFocus();

        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        // The stored language position must be a valid index into the language list; List.get
        // throws otherwise.
        LanguageModel model = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition());
        wordModels = model.getWordModel();

        playLists = appInfoModel.getResult();


        txt_header = findViewById(R.id.txt_header);
        txt_header.setText(wordModels.getSelect_playlist());

        adapter = new PlayListAdapter(context, playLists);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes only the clicked cell's adapter position, so the caller maps it back to its own
        // playlist data.
        listener.onItemClick(this, position);
    }


    public interface SelectPlaylistListener {
        void onItemClick(Dialog dialog, int index);
    }
}
