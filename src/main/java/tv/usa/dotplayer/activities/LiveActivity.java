/*
 * Runs the live TV screen: a row of categories, a list of that category's channels, a player pane
 * and an info bar with the current and next programme. Start-up restores the saved category and
 * channel from preferences, loads that category's channels and plays one. Picking a category
 * reloads only the channel list, while picking a channel swaps in a new player fragment and
 * fetches its short EPG from the server. A second pick of the playing channel, or the remote,
 * toggles a full-screen mode in which up and down zap channels and digits jump to a channel
 * number. One main-thread Handler drives three countdowns: a debounced EPG fetch, a ten-second
 * hide of the info bar, and a one-second wait after typed digits.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.LiveCategoryAdapter;
import tv.usa.dotplayer.adapter.LiveChannelAdapter;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.CustomHlistView;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.dialog.PackageDlg;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.CatchUpEpg;
import tv.usa.dotplayer.models.CatchUpEpgResponse;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.EPGChannel;
import tv.usa.dotplayer.models.WordModels;
import tv.usa.dotplayer.player.ExtendExoplayerFragment;
import tv.usa.dotplayer.remote.RetroClass;
import tv.usa.dotplayer.utils.Utils;

/**
 * Remote-control keys are handled in dispatchKeyEvent; the OnClickListener method is left empty.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Holds the current player fragment. playSelectedChannel replaces it with a new instance for
     * each channel, and BACK in windowed mode releases whichever one is held here.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    List<CategoryModel> categoryModels;
    List<EPGChannel> epgChannelList;
    CustomHlistView category_list;
    ListView channel_list;
    ConstraintLayout main_lay,ly_surface,bottom_lay,button_lay;
    String contentUri;

    int category_pos = 0;
    /**
     * Index of the highlighted channel in epgChannelList. Key handling, the EPG fetch and the
     * long-press menu all act on this index.
     */
    int channel_pos = 0;
    /**
     * pre_category is the category last loaded, so repeated click or select events on it do not
     * reload the list. pre_channel is the index of the channel that is playing, while channel_pos
     * follows the highlight.
     */
    int pre_category = 0;
    int pre_channel = 0;
    /**
     * Stream id of the channel in the player. It is compared on each click to tell a new pick from
     * a second pick of the same channel.
     */
    String mStream_id;
    TextView txt_current_pro, txt_next_pro,txt_live,txt_setting,txt_fav,txt_epg;
    ImageView channel_logo;
    TextView channel_name;
    LiveCategoryAdapter categoryAdapter;
    LiveChannelAdapter channelAdapter;
    EPGChannel sel_model;
    TextView num_txt;
    /**
     * Digits typed on the remote are kept as text in key, and move_pos holds the 1-based channel
     * number they parse to.
     */
    int move_pos = 0;
    String key = "";
    /**
     * All three tickers share this handler. Each restart removes its pending callback first.
     */
    Handler handler = new Handler();
    /**
     * Countdown for the EPG debounce. The other countdowns are hide_time and moveTime, and each
     * ticker reposts itself until its count reaches its end value.
     */
    int epg_time;
    boolean is_full = false;
    Runnable epgTicker;

    AppInfoModel appInfoModel;
    WordModels wordModels;
    SharedPreferenceHelper sharedPreferenceHelper;

    int hide_time;
    Runnable hideInfoTicker;
    public static TextView txt_resolution;

    int moveTime;
    Runnable moveTicker;

    /**
     * Labels of the long-press menu. Their order decides what each menu position does.
     */
    List<String> pkg_datas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel  = sharedPreferenceHelper.getSharedPreferenceAppInfo();

        // Words for the chosen language. They must be loaded before initView, which sets view
        // labels from them.
        wordModels = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        initView();

        // The filter is applied first, and the filtered category list is then read from
        // DotPlayerAPP.
        Constants.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels = DotPlayerAPP.live_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        // A saved position past the filtered list, after categories were hidden, falls back to the
        // first category.
        if (category_pos >= categoryModels.size())
            category_pos = 0;
        channel_pos = sharedPreferenceHelper.getSharedPreferenceLiveChannelPos();
        // Both remembered indexes start equal to the restored ones, so the first select event for
        // the same category does not reload it.
        pre_category = category_pos;
        pre_channel = channel_pos;

        epgChannelList = GetRealmModels.getLiveChannels(this,categoryModels.get(pre_category).getId(),"");
        categoryAdapter = new LiveCategoryAdapter(this,categoryModels);
        category_list.setAdapter(categoryAdapter);
        category_list.setSelection(category_pos);
        channelAdapter = new LiveChannelAdapter(this,epgChannelList);
        channel_list.setAdapter(channelAdapter);


        // There are three start cases. A saved channel inside the list plays at once. An empty
        // category plays nothing and leaves focus on the categories. A saved index past the end
        // (say 12 in a 5-channel list) falls back to channel 0, which then plays.
        if (channel_pos < epgChannelList.size()) {
            playSelectedChannel(channel_pos);
            getEpg();
            channel_list.setSelection(channel_pos);
            channel_list.requestFocus();
        }else if (epgChannelList.size() == 0){
            category_list.requestFocus();
        }else {
            channel_pos = 0;
            pre_channel = channel_pos;
            channel_list.setSelection(0);
            playSelectedChannel(channel_pos);
            getEpg();
            channel_list.requestFocus();
        }

        // Clicks and selection moves act the same. A different category reloads the channel list
        // and saves its index, but the player keeps its current channel.
        category_list.setOnItemClickListener((parent, view, position, id) -> {
            if (pre_category != position) {
                category_pos = position;
                pre_category = position;
                setChannelAdapter(category_pos);
                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
            }

        });

        category_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (pre_category != position) {
                    category_pos = position;
                    pre_category = position;
                    setChannelAdapter(category_pos);
                    sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(category_pos);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first pick of a channel plays it in the pane and loads its EPG. Picking the one
        // already playing (stream ids compared ignoring case) goes full screen instead. The index
        // is saved either way.
        channel_list.setOnItemClickListener((parent, view, position, id) -> {
            channel_pos = position;
            pre_channel = position;
            if (mStream_id == null || !mStream_id.equalsIgnoreCase(epgChannelList.get(channel_pos).getStream_id())) {
                playSelectedChannel(channel_pos);
                getEpg();
            } else {
                setFull(true);
            }
            sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(channel_pos);
        });

        // Moving the highlight only updates channel_pos; nothing plays until a click.
        channel_list.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                channel_pos = position;
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });

        // A long press opens the settings/favorite menu for the pressed channel.
        channel_list.setOnItemLongClickListener((parent, view, position, id) -> {
            channel_pos = position;
            showSettingDlg();
            return true;
        });

    }

    /**
     * Builds a two-entry menu for the channel at channel_pos. Entry 0 opens settings. Entry 1
     * reads remove or add depending on whether the channel is already a favorite, and the dialog
     * callback maps the positions back to these actions.
     */
    private void showSettingDlg(){
        pkg_datas = new ArrayList<>();
        pkg_datas.add(wordModels.getSettings());
        if (epgChannelList.get(channel_pos).is_favorite())
            pkg_datas.add(wordModels.getRemove_favorites());
        else
            pkg_datas.add(wordModels.getAdd_to_favorite());

        PackageDlg dlg = new PackageDlg(this, pkg_datas, (dialog, position) -> {
            dialog.dismiss();
            switch (position) {
                case 0:
                    startActivity(new Intent(this, SettingActivity.class));
                    break;
                case 1:
                    controlFav();
                    break;
            }

        });
        dlg.show();

    }

    /**
     * Changes the favorite state of the highlighted channel through GetRealmModels by stream id.
     * It then copies the resulting favorite names into preferences and redraws the list so the
     * change shows.
     */
    private void controlFav(){
        GetRealmModels.setFavChannel(this,epgChannelList.get(channel_pos).getStream_id());
        sharedPreferenceHelper.setSharedPreferenceFavoriteChannels(GetRealmModels.getFavChannelNames(this));
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Makes index current the playing channel. It records the channel as recent unless the current
     * category is in Constants.xxx_categories, builds a one-item media list from its URL and
     * mounts a new player fragment for it.
     */
    private void playSelectedChannel(int current) {
        pre_channel = current;
        mStream_id = epgChannelList.get(current).getStream_id();
        if (!Constants.xxx_categories.contains(categoryModels.get(category_pos).getId()))
            GetRealmModels.setRecentChannel(this,mStream_id);

        contentUri = Utils.getLiveChannelUrl(this,epgChannelList.get(pre_channel));
        List<MediaItem> mediaItems = new ArrayList<>();
        // The content type is inferred from the URI, so a path ending in .m3u8 gives HLS, and is
        // turned into an adaptive MIME type. For a non-adaptive type this yields null and the
        // player works out the format itself.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(Uri.parse(contentUri))
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setTitle("title").build())
                 .setMimeType(mimeType);

        mediaItems.add(builder.build());
        // A new fragment is built per channel; the replace in loadFragment removes the previous
        // one from the container.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(mediaItems);
        loadFragment(exoPlayerFragment);
    }


    /**
     * Replaces whatever fragment sits in the exo_fragment container. The commit is scheduled and
     * runs after the current call returns.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.exo_fragment, fragment);
        transaction.commit();
    }


    /**
     * Reloads the channels for category pos into the existing adapter. channel_pos and the playing
     * channel are left as they were.
     */
    private void setChannelAdapter(int pos){
        epgChannelList = GetRealmModels.getLiveChannels(this,categoryModels.get(pos).getId(),"");
        channelAdapter.setEpgChannels(epgChannelList);
    }

    /**
     * Switches between windowed and full screen by moving two layout guidelines: to 0 and 1 in
     * full screen, and to 0.45 and 0.75 otherwise.
     */
    private void setFull(boolean full){
        is_full = full;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(main_lay);
        if(is_full)
        {
            constraintSet.setGuidelinePercent(R.id.guide_line,0f);
            constraintSet.setGuidelinePercent(R.id.guide_line1,1f);
        }
        else {
            constraintSet.setGuidelinePercent(R.id.guide_line,0.45f);
            constraintSet.setGuidelinePercent(R.id.guide_line1,0.75f);
        }

        constraintSet.applyTo(main_lay);
        // Full screen shows the info bar and restarts its ten-second hide countdown. The pending
        // tick is removed first so that only one countdown runs.
        if (is_full){
            bottom_lay.setVisibility(View.VISIBLE);
            button_lay.setVisibility(View.GONE);
            category_list.setVisibility(View.GONE);
            findViewById(R.id.txt_live).setVisibility(View.GONE);
            main_lay.setPadding(Utils.dp2px(this,0),Utils.dp2px(this,0),
                    Utils.dp2px(this,0),Utils.dp2px(this,0));
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        }else {
            bottom_lay.setVisibility(View.GONE);
            button_lay.setVisibility(View.VISIBLE);
            category_list.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_live).setVisibility(View.VISIBLE);
            main_lay.setPadding(Utils.dp2px(this,20),Utils.dp2px(this,10),
                Utils.dp2px(this,20),Utils.dp2px(this,15));
            // Back in the window, the list highlight returns to the playing channel rather than to
            // wherever the highlight last was.
            channel_list.setSelection(pre_channel);
            channel_list.requestFocus();
        }
    }

    /**
     * Debounces the EPG request while zapping. With epg_time at 1, the first run counts it to 0
     * and posts itself 250 ms later, and that second run calls getEpg. Callers remove the pending
     * ticker first, so five quick presses send one request, 250 ms after the last press.
     */
    private void getEpgTimer(){
        epg_time = 1;
        epgTicker = () -> {
            if (epg_time == 0){
                handler.removeCallbacks(epgTicker);
                getEpg();
            }else
                runNextEpgTicker();
        };
        epgTicker.run();
    }

    private void runNextEpgTicker(){
        epg_time --;
        // postAtTime expects a time on the uptimeMillis clock, so the delay is added to that
        // clock.
        long next = SystemClock.uptimeMillis() + 250;
        handler.postAtTime(epgTicker,next);
    }

    /**
     * Fetches the short EPG for the channel at channel_pos. The answer is shown for that channel,
     * even when the highlight or the category has moved on meanwhile. An empty body, an empty
     * listing, a network failure or a thrown exception all show the "no information" text.
     */
    private void getEpg(){
        int pos = channel_pos;
        EPGChannel channel = epgChannelList.get(pos);
        try {
            String id = channel.getStream_id();
            // Short-EPG request for this stream id, sent with the stored server URL, username and
            // password. enqueue runs it off the main thread, and Retrofit on Android delivers the
            // callbacks on the main thread, where views can be changed.
            Call<CatchUpEpgResponse> call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), id);
            call.enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body() != null) {
                        CatchUpEpgResponse catchUpEpgResponse = response.body();
                        if (catchUpEpgResponse.getEpg_listings() != null && catchUpEpgResponse.getEpg_listings().size() > 0)
                            showEpgInfo(pos, channel, catchUpEpgResponse.getEpg_listings());
                        else
                            showEpgInfo(pos, channel, null);
                    } else {
                        showEpgInfo(pos, channel, null);
                    }

                }

                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showEpgInfo(pos, channel, null);

                }
            });
        }catch (Exception e){
            showEpgInfo(pos, channel, null);
        }


    }

    /**
     * Fills the info bar for one channel. It returns early when the activity is finishing, because
     * the EPG answer can arrive after the screen closes.
     */
    private void showEpgInfo(int pos, EPGChannel channel, List<CatchUpEpg> epg){
        if (isFinishing())
            return;

            // Shows the 1-based number, so index 4 with the name News gives "5.  News".
            channel_name.setText((pos+1) + ".  " + channel.getName());
        // A missing or empty icon URL, or a failed load, shows the launcher icon.
        if (channel.getStream_icon() != null && !channel.getStream_icon().isEmpty()) {
            Glide.with(this).load(channel.getStream_icon()).error(R.mipmap.ic_launcher).into(channel_logo);
        } else
            Glide.with(this).load(R.mipmap.ic_launcher).into(channel_logo);

        // The first listing is taken as the current programme and the second as the next. Each
        // start time is parsed as yyyy-MM-dd HH:mm:ss, shifted by DotPlayerAPP.SEVER_OFFSET
        // milliseconds and printed as HH:mm a, and each title passes through Utils.decode64String
        // before display.
        if (epg != null && epg.size() > 0){
            CatchUpEpg current_epg = epg.get(0);
            txt_current_pro.setText(Utils.getDateFromMillisecond("HH:mm a",Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",current_epg.getStart()).getTime() + DotPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(current_epg.getTitle()));
            if (epg.size() > 1){
                CatchUpEpg next_epg = epg.get(1);
                txt_next_pro.setText(Utils.getDateFromMillisecond("HH:mm a",Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",next_epg.getStart()).getTime() + DotPlayerAPP.SEVER_OFFSET) + "  " + Utils.decode64String(next_epg.getTitle()));
            }

        }else{
            // With no listings, both lines show the no-information word.
            txt_current_pro.setText(wordModels.getNo_information());
            txt_next_pro.setText(wordModels.getNo_information());

        }

    }

    //region hideinfo
    private void hideInfoTimer(){
        // Hides the info bar after about ten seconds. The count starts at 10, each run lowers it
        // by one and reposts itself one second later, and the run that finds 0 hides the bar.
        // Restarting from 10 after removing the pending tick gives a fresh ten seconds.
        hide_time = 10;
        hideInfoTicker = () -> {
            if (hide_time == 0){
                bottom_lay.setVisibility(View.GONE);
            }else
                runNextHideTicker();
        };
        hideInfoTicker.run();
    }

    private void runNextHideTicker(){
        hide_time --;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker,next);
    }
    //endregion

    //region move
    // Switches to the channel number typed on the remote after a short pause.
    private void moveTimer(){
        // Starting at 2, the immediate run counts down to 1 and reposts itself for one second
        // later, and that later run does the switch. So the switch happens one second after the
        // last digit, because each new digit cancels the earlier wait.
        moveTime = 2;
        moveTicker = () -> {
            if (moveTime == 1){

                // move_pos is 1-based, so typing 7 selects index 6.
                sel_model = epgChannelList.get(move_pos-1);
                channel_pos = move_pos-1;
                if (sel_model == null) {
                    key = "";
                    num_txt.setText("");
                    num_txt.setVisibility(View.GONE);
                    Toasty.error(this, wordModels.getNo_channels(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the typed number, then makes the channel current: selection and focus
                // come first, then the EPG and playback.
                key = "";
                num_txt.setText("");
                num_txt.setVisibility(View.GONE);
                mStream_id = sel_model.getStream_id();
                pre_channel  = channel_pos;
                channel_list.requestFocus();
                channel_list.setSelection(channel_pos);
                getEpg();
                playSelectedChannel(channel_pos);
                // In full screen, the info bar shows the new channel and its hide countdown
                // restarts.
                if (is_full) {
                    bottom_lay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }

            }else
                moveNextTicker();
        };
        moveTicker.run();
    }

    private void moveNextTicker(){
        moveTime --;
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(moveTicker,next);
    }
    //endregion

    private void initView(){
        main_lay = findViewById(R.id.main_lay);
        category_list =findViewById(R.id.category_list);
        channel_list = findViewById(R.id.channel_list);
        ly_surface = findViewById(R.id.ly_surface);
        bottom_lay = findViewById(R.id.bottom_lay);
        button_lay = findViewById(R.id.button_lay);
        channel_logo = findViewById(R.id.channel_logo);
        channel_name = findViewById(R.id.channel_name);
        num_txt =findViewById(R.id.txt_num);
        txt_current_pro = findViewById(R.id.txt_current_pro);
        txt_next_pro = findViewById(R.id.txt_next_pro);
        txt_live = findViewById(R.id.txt_live);
        txt_live.setText(wordModels.getLive_tv());
        txt_setting = findViewById(R.id.txt_settings);
        txt_fav = findViewById(R.id.txt_fav);
        txt_epg = findViewById(R.id.txt_epg);
        txt_setting.setText(wordModels.getSettings());
        txt_fav.setText(wordModels.getFavorite());
        txt_epg.setText(wordModels.getTv_guide());
        // Kept in a static field, so it can be reached without an instance of this activity.
        txt_resolution = findViewById(R.id.txt_resolution);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A channel number typed just before the screen stopped is switched to now.
        if (!key.isEmpty())
            moveTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending switch would commit its player fragment on a stopped screen.
        handler.removeCallbacks(moveTicker);
    }


    /**
     * Plays the next index in the list and shows the info bar. At the last channel it does nothing
     * and does not wrap. The EPG load goes through the 250 ms debounce, and the bar's hide
     * countdown restarts.
     */
    private void playNextChannel(){
        if (channel_pos < epgChannelList.size()-1){
            playSelectedChannel(++channel_pos);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(epgTicker);
            getEpgTimer();
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        }
    }

    /**
     * Works like playNextChannel but moves towards index 0, stopping at the first channel.
     */
    private void playPreChannel(){
        if (channel_pos > 0){
            playSelectedChannel(--channel_pos);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(epgTicker);
            getEpgTimer();
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events are handled here. Key-up events, unhandled keys and any case that
        // breaks instead of returning true go on to the default dispatch.
        switch (event.getAction())
        {
            case  KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()){
                    // In full screen, up plays the next channel (index + 1). In the window, up on
                    // the first row wraps the highlight to the last row and consumes the key so
                    // the list does not move it again.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (is_full)
                            playNextChannel();
                        else if (channel_pos ==0){
                            channel_pos = epgChannelList.size()-1;
                            channel_list.setSelection(channel_pos);
                            channel_list.requestFocus();
                            return true;
                        }
                        break;
                    // In full screen, down plays the previous channel. In the window, down on the
                    // last row wraps the highlight to the first row.
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (is_full)
                            playPreChannel();
                        else if (channel_pos == epgChannelList.size()-1){
                            channel_list.setSelection(0);
                            channel_list.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        // In the window, these keys move focus from the channel list to the
                        // category row and are consumed.
                        if (!is_full && channel_list.hasFocus()){
                            category_list.requestFocus();
                            return true;
                        }
                        break;
                    // A leading 0 is ignored: with no digits yet, key stays empty and no timer
                    // starts. After other digits, 0 is appended and checked like any other digit.
                    case KeyEvent.KEYCODE_0:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        if (!key.isEmpty()) {
                            move_pos = Integer.parseInt(key += "0");
                            if (move_pos > epgChannelList.size()) {
                                num_txt.setText("");
                                key = "";
                                move_pos = 0;
                                handler.removeCallbacks(moveTicker);
                            }else {
                                handler.removeCallbacks(moveTicker);
                                num_txt.setText(key);
                                moveTimer();
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_1:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        // Each digit is appended to key and parsed. A number above the channel
                        // count clears the entry and cancels the wait: with 25 channels, 2 then 5
                        // gives 25 and waits, but a further 3 gives 253 and resets. Otherwise the
                        // number is shown and the one-second wait restarts. Because of the reset,
                        // key never holds more digits than the channel count has.
                        move_pos = Integer.parseInt(key+="1");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_2:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);

                        move_pos = Integer.parseInt(key+="2");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_3:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        move_pos = Integer.parseInt(key+="3");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_4:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        move_pos = Integer.parseInt(key+="4");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_5:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        move_pos = Integer.parseInt(key+="5");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_6:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        move_pos = Integer.parseInt(key+="6");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_7:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        move_pos = Integer.parseInt(key+="7");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_8:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        move_pos = Integer.parseInt(key+="8");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;
                    case KeyEvent.KEYCODE_9:
                        if (num_txt.getVisibility() == View.GONE)
                            num_txt.setVisibility(View.VISIBLE);
                        // Same handling as the other digits, with 9 appended.
                        move_pos = Integer.parseInt(key+="9");
                        if (move_pos > epgChannelList.size() ) {
                            key = "";
                            num_txt.setText("");
                            move_pos = 0;
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            num_txt.setText(key);
                            moveTimer();
                        }
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        // In full screen, back first hides a visible info bar, and the next press
                        // returns to the window. In the window it releases the player held in
                        // exoPlayerFragment and finishes the activity, and the event still goes on
                        // to the default dispatch.
                        if (is_full){
                            if (bottom_lay.getVisibility() == View.VISIBLE) {
                                bottom_lay.setVisibility(View.GONE);
                                return true;
                            }else {
                                setFull(false);
                                return true;
                            }
                        }else {
                            exoPlayerFragment.releaseMediaPlayer();
                            finish();
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        // Menu shows the info bar with a fresh hide countdown in full screen, and
                        // closes the screen in the window. The key is consumed in both cases.
                        if (is_full){
                            bottom_lay.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(hideInfoTicker);
                            hideInfoTimer();
                        }else
                            finish();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // Center or play/pause leaves full screen. In the window these keys go to
                        // the default handling.
                        if (is_full){
                            setFull(false);
                            return true;
                        }
                }
        }
        return super.dispatchKeyEvent(event);

    }

}
