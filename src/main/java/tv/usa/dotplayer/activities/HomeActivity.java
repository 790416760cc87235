/*
 * Home screen that routes to the live TV, movie, series and settings screens and opens an account
 * dialog. onCreate reads the stored app info and language position, binds the views and focuses
 * the live TV tile. onResume re-reads the language position and writes every label, so a language
 * chosen on another screen shows when this one returns to the front. Clicks on the three tiles and
 * three buttons all go to one onClick switch keyed on view id. The remote's MENU key opens the
 * same account dialog as the account button.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.LoadingActivity;
import tv.usa.dotplayer.dialogFragment.TrialDlgFragment;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.WordModels;
import tv.usa.dotplayer.utils.Utils;

public class HomeActivity extends LoadingActivity implements View.OnClickListener{
    TrialDlgFragment dlgFragment;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    /**
     * Index into appInfoModel's language list; it must be within that list or get() throws
     * IndexOutOfBoundsException.
     */
    int lang_pos = 0;

    RelativeLayout ly_tv,ly_movie,ly_series;
    TextView txt_live,txt_movie,txt_series;
    Button btn_user,btn_setting,btn_exit;

    ProgressBar progressBar;
    TextView txt_date;
    /**
     * Hour and minute in 24-hour form, then abbreviated month, day and four-digit year; the text
     * is set once in initView and is not refreshed while the screen stays open.
     */
    SimpleDateFormat year_format = new SimpleDateFormat("HH:mm MMM dd, yyyy");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        lang_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        // The same lookup runs again in onResume, which is where the labels are actually written
        // into the views.
        wordModels = appInfoModel.getLanguageModels().get(lang_pos).getWordModel();
        initView();
        // Gives D-pad navigation a starting point on the live TV tile.
        ly_tv.requestFocus();
    }
    private void initView() {
        txt_live = findViewById(R.id.txt_live);
        txt_movie = findViewById(R.id.txt_movie);
        txt_series = findViewById(R.id.txt_series);

        ly_tv = findViewById(R.id.ly_tv);
        ly_movie = findViewById(R.id.ly_movie);
        ly_series = findViewById(R.id.ly_series);

        btn_user = findViewById(R.id.btn_account);
        btn_setting = findViewById(R.id.btn_setting);
        btn_exit = findViewById(R.id.btn_exit);

        progressBar = findViewById(R.id.progress_bar);
        txt_date = findViewById(R.id.txt_date);
        txt_date.setText(year_format.format(new Date()));

        ly_tv.setOnClickListener(this);
        ly_movie.setOnClickListener(this);
        ly_series.setOnClickListener(this);

        btn_user.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
        btn_exit.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a language changed in the settings screen shows here on
        // return without recreating the activity.
        lang_pos = sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
        wordModels = appInfoModel.getLanguageModels().get(lang_pos).getWordModel();
        txt_live.setText(wordModels.getLive_tv());
        txt_movie.setText(wordModels.getMovies());
        txt_series.setText(wordModels.getSeries());

        btn_user.setText(wordModels.getUser_account());
        btn_setting.setText(wordModels.getSettings());
        btn_exit.setText(wordModels.getExit());
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        switch(v.getId()){
            case R.id.ly_tv:
                Intent live_intent = new Intent(this, LiveActivity.class);
                startActivity(live_intent);
                break;
            case R.id.ly_movie:
                Intent movie_intent = new Intent(this, MovieActivity.class);
                startActivity(movie_intent);
                break;
            case R.id.ly_series:
                Intent series_intent = new Intent(this, SeriesActivity.class);
                startActivity(series_intent);
                break;
            case R.id.btn_account:
                showAccountDlgFragment();

                break;
            case R.id.btn_setting:
                Intent setting_intent = new Intent(this, SettingActivity.class);
                startActivity(setting_intent);
                break;
            case R.id.btn_exit:
                finish();
                break;
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of MENU is consumed; its key-up and all other keys go to the default
        // dispatch, so D-pad navigation keeps working.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            showAccountDlgFragment();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    private void showAccountDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Looks up the same tag passed to show() below, which is how an existing dialog is
        // detected.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_account");
        // An account dialog is already present: do not open another one
        if (prev != null) {
            transaction.remove(prev);
            transaction.addToBackStack(null);
            return;
        }
        // The dialog receives the app info loaded in onCreate.
        dlgFragment = TrialDlgFragment.newInstance(appInfoModel);
        dlgFragment.show(fm,"fragment_account");
    }
}
