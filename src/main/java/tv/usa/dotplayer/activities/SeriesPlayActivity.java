/*
 * Plays a list of series episodes one at a time with ExoPlayer, driven by TV remote keys and a
 * custom overlay of buttons and a seek bar instead of the library's own controller. onCreate loads
 * the episode list, either from the local database for M3U mode (queried by series and season
 * names) or from shared preferences, and hands the chosen index to playEpisode. playEpisode builds
 * one MediaItem, and playVideo builds a fresh player for it. seekToPosition then offers any saved
 * resume point before preparing. releaseMediaPlayer saves a new resume point when enough has been
 * watched. One Handler runs both the once-a-second progress updater and the seven-second countdown
 * that hides the overlay, and every path that releases the player from the lifecycle also clears
 * that Handler.
 */
package tv.usa.dotplayer.activities;

import android.app.Dialog;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import es.dmoral.toasty.Toasty;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.dialog.PositionDlg;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.PositionModel;
import tv.usa.dotplayer.player.DemoUtil;
import tv.usa.dotplayer.player.DownloadTracker;
import tv.usa.dotplayer.utils.Utils;

/**
 * The activity is its own click, focus and seek-bar listener, so every control wired in onCreate
 * is routed through the switch statements and callbacks below.
 */
public class SeriesPlayActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Built once in onCreate and shared by every player that playVideo builds, so each new player
     * reuses the same upstream data source setup.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Created on the main thread in onCreate. It posts both mUpdateTimeTask and hideInfoTicker, so
     * one removeCallbacksAndMessages(null) call in the lifecycle methods stops both tasks.
     */
    Handler handler;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Passes the bar value and the current duration to Utils.progressToTimer and seeks to the
        // result. The updater is removed first so it cannot move the thumb back to the old
        // position before the seek lands, and it is restarted afterwards.
        if (player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            long duration = player.getDuration();
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(), duration);
            player.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            handler.removeCallbacks(mUpdateTimeTask);


            updateProgressBar();
        }
    }
    /**
     * Each run reads the duration and position from the player, writes both times, and sets the
     * bar to Utils.getProgressPercentage of them. It then reposts itself 1000 ms later, so one
     * post from updateProgressBar keeps it going until it is removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (player != null) {
                    long totalDuration = player.getDuration();
                    long currentDuration = player.getCurrentPosition();

                    // Updating progress bar
                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));
                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                    seekBar.setProgress(progress);
                    // When the percentage comes out as exactly 99, the task returns without
                    // reposting. The bar then stays still until something calls updateProgressBar
                    // again, such as a seek, an episode change or a resume-dialog choice.
                    if(progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            }catch (Exception e) {
                // If reading the player or the views throws, the bar drops to 0. The repost below
                // still runs, so the loop keeps going.
                seekBar.setProgress(0);
            }
            // Run again after 1000 milliseconds
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Updating progress bar
     */
    public void updateProgressBar() {
        // The first run comes 100 ms after this call, and later runs come every 1000 ms. Callers
        // remove the task before calling so that only one loop is queued.
        handler.postDelayed(mUpdateTimeTask, 100);
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch){

        // The fromTouch check skips the calls that setProgress from the updater also triggers, so
        // only changes made by the user cause a seek.
        if (player != null && fromTouch) {
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);
            long totalDuration = player.getDuration();
            // The product is worked out in long arithmetic before the cast. For example, with a
            // duration of 3,600,000 ms and progress 25, the product is 90,000,000, so the seek
            // goes to 900,000 ms.
            int currentPosition = (int)(totalDuration * progress / 100);

            // forward or backward to certain seconds
            player.seekTo(currentPosition);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(currentPosition));
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }
    /**
     * These views make up the overlay that vod_info wraps. They are looked up in onCreate.
     */
    TextView txt_start_time,txt_end_time,txt_name;
    SeekBar seekBar;
    ImageView image_previous,image_rewind,image_play,image_forward,image_subtitle,image_next;
    View vod_info;
    /**
     * Image shown by onPlayerError and hidden again by playVideo when the next playback attempt
     * starts.
     */
    ImageView def_lay;
    ImageView image_fav;

    StyledPlayerView playerView;

    public SimpleExoPlayer player;

    private DefaultTrackSelector trackSelector;

    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads, so track-selector parameters
     * survive the activity being recreated.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * DemoUtil's renderers come as video, audio, text and metadata, so the text renderer is index 2.
     */
    private static final int TEXT_RENDERER_INDEX = 2;
    /**
     * One cookie manager for the whole process, installed as the default handler in onCreate. Its
     * ACCEPT_ORIGINAL_SERVER policy keeps only cookies that come from the server that sent them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();

    static {
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    /**
     * URL of the episode now playing, built by playEpisode from the episode and the stored
     * credentials.
     */
    String content_url;
    String title ;
    /**
     * The checked list that createMediaItems returned for the current player. It is handed to
     * setMediaItems in playVideo.
     */
    private List<MediaItem> mediaItems;
    long duration = 0;
    /**
     * Key under which resume points are saved and looked up. In M3U mode it joins the series name,
     * season name and title; otherwise it is the title alone.
     */
    String position_title;



    String series_name,season_name;
    /**
     * Index into episodeModels of the episode now playing. PlayNext, PlayPrevious and the
     * end-of-playback listener move it.
     */
    int episode_pos;
    List<EpisodeModel> episodeModels;
    /**
     * The unchecked single-item list from the latest playEpisode call. onResume passes it back to
     * playVideo to rebuild the player after a release.
     */
    List<MediaItem> InitMediaItems= new ArrayList<>();
    SharedPreferenceHelper sharedPreferenceHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreenCall(this);


        sharedPreferenceHelper = new SharedPreferenceHelper(SeriesPlayActivity.this);
        handler = new Handler();

        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        // A maximum of 100 makes the bar value a percentage, which matches the division by 100 in
        // onProgressChanged.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);


        image_previous = findViewById(R.id.image_previous);
        image_rewind = findViewById(R.id.image_rewind);
        image_play = findViewById(R.id.image_play);
        image_forward = findViewById(R.id.image_forward);
        image_subtitle = findViewById(R.id.image_subtitle);
        image_next = findViewById(R.id.image_next);
        image_fav = findViewById(R.id.image_fav);


        image_previous.setOnClickListener(this);
        image_rewind.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_forward.setOnClickListener(this);
        image_subtitle.setOnClickListener(this);
        image_next.setOnClickListener(this);

        image_subtitle .setOnFocusChangeListener(this);
        image_previous .setOnFocusChangeListener(this);
        image_rewind .setOnFocusChangeListener(this);
        image_play .setOnFocusChangeListener(this);
        image_forward .setOnFocusChangeListener(this);
        image_next .setOnFocusChangeListener(this);
        image_fav .setOnFocusChangeListener(this);


        vod_info = findViewById(R.id.info);

        playerView = findViewById(R.id.player_view);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The built-in controller is turned off. The image buttons found above act as the controls
        // instead.
        playerView.setUseController(false);

        // Subtitles are drawn with the view's own style, not with styling embedded in the subtitle
        // stream.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);


        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        dataSourceFactory = DemoUtil.getDataSourceFactory( this);
        // This is an identity check, so the process default is set only once, even though each
        // instance of this activity runs this code.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // On recreation, the saved parameters come back. Otherwise the text renderer starts
        // disabled, so no subtitles show until a track is picked in the subtitle dialog.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder( SeriesPlayActivity.this)
                    .setRendererDisabled( TEXT_RENDERER_INDEX, true )
                    .build();
        }
        def_lay = findViewById(R.id.def_lay);



        // Defaults to the first episode when the intent carries no index.
        episode_pos = getIntent().getIntExtra("episode_pos",0);
        // position_title is set here and again by playEpisode, which recomputes it for whichever
        // episode it is given.
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            series_name = getIntent().getStringExtra("series_name");
            season_name = getIntent().getStringExtra("season_name");
            episodeModels = GetRealmModels.getEpisodesBySeason(SeriesPlayActivity.this,series_name,season_name);
            position_title = series_name+season_name+episodeModels.get(episode_pos).getTitle();
        }else {
            episodeModels = sharedPreferenceHelper.getSharedPreferenceCurrentEpisodes();
            position_title = episodeModels.get(episode_pos).getTitle();
        }
        // Builds the first player. When onResume runs next, player is already set, so onResume
        // does not build a second one.
        playEpisode(episode_pos);
    }
    /**
     * The tick that counts hide_time down once a second. hideInfoTimer replaces it with a new
     * lambda each time it is called.
     */
    Runnable hideInfoTicker;
    int hide_time;
    /**
     * Sets the countdown to 7 and runs the first tick at once. Ticks at 0 to 6 seconds take
     * hide_time from 7 down to 0, and the tick at about 7 seconds hides the overlay. Callers
     * remove hideInfoTicker before calling this, while the field still points at the old lambda,
     * so the old pending tick is dropped and only one countdown runs.
     */
    private void hideInfoTimer() {

        hide_time = 7;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                vod_info.setVisibility(View.GONE);
                return;
            }
            runNextHideTicker();

        };
        hideInfoTicker.run();

    }

    /**
     * Uses uptimeMillis because postAtTime measures time on that same clock.
     */
    private void runNextHideTicker() {

        hide_time--;
        long nextTickTime = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, nextTickTime);
    }
    /**
     * Releasing first matters: releaseMediaPlayer saves the resume point under the position_title
     * of the old episode before the line below replaces it.
     */
    private void playEpisode( int position) {
        releaseMediaPlayer();

        title = episodeModels.get(position).getTitle();
        // Resume points are saved and looked up under the key of the episode playing.
        position_title = sharedPreferenceHelper.getSharedPreferenceISM3U() ? series_name + season_name + title : title;

        txt_name.setText(title);

        // Utils.getSeriesUrl builds the stream URL from the episode, the stored username and
        // password, and the M3U flag.
        content_url = Utils.getSeriesUrl(episodeModels.get(position), sharedPreferenceHelper.getSharedPreferenceUsername(),sharedPreferenceHelper.getSharedPreferencePassword(),
                sharedPreferenceHelper.getSharedPreferenceISM3U());
        // A new list, so that onResume replays this episode and not the previous one.
        InitMediaItems = new ArrayList<>();

        // inferContentType is given no override extension, so it judges only from the URI. For
        // DASH, HLS or SmoothStreaming this yields the matching MIME type; for anything else it
        // yields null, which leaves the type for the player to work out.
        String adaptiveMimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(content_url),""));

        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(adaptiveMimeType);


        InitMediaItems.add(builder.build());

        // playVideo releases again, but that call does nothing because the player was already set
        // to null above.
        playVideo(InitMediaItems);


    }



    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is released in onPause, above that in onStop, and it is
        // rebuilt here once released; onCreate has built the first one. Above API 23 this keeps
        // playback going while the activity is paused but still visible.
        if (player == null) {
            playVideo(InitMediaItems);
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field that onCreate filled in. A new player reads this field when playVideo
        // builds its track selector.
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            // Releasing saves the resume point. Clearing the handler stops both the progress loop
            // and the overlay countdown while no player exists.
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            handler.removeCallbacksAndMessages(null);

        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Covers exits that did not release the player earlier. releaseMediaPlayer returns at once
        // when player is already null.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves with the Home key, so the resume point is saved at that
        // moment too.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }
    /**
     * Saves a resume point only past 300,000 ms (5 minutes) and when more than 60,000 ms remain.
     * For example, at 1,800,000 ms of 2,700,000 it saves a time of 1,800,000 and a percentage of
     * 66, because 180,000,000 / 2,700,000 is 66.67 and integer division drops the fraction.
     */
    private void releaseMediaPlayer() {

        if (player == null) {
            return;
        }
        if (this.player.getContentPosition() > 300000 &&
                this.player.getContentPosition() + 60000 < this.player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(position_title);
            positionModel.setPro((int) (100 * player.getContentPosition()/player.getDuration()));
            positionModel.setTime(player.getContentPosition());
            checkAddedRecent(positionModel);
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            // The newest entry goes to the head of the list, so getCurrentPosition, which returns
            // the first match, finds it before any older entry with the same name.
            positionModels.add(0,positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        }
        // Setting player to null is what the null checks across the activity and onResume's
        // rebuild rely on. Setting trackSelector to null makes the subtitle button do nothing
        // until a new player exists.
        player.release();
        player = null;
        trackSelector = null;

    }
    /**
     * Walks the list fetched from preferences and removes, through the iterator, every entry whose
     * name matches exactly, including case. getCurrentPosition, by contrast, ignores case when it
     * matches.
     */
    private void checkAddedRecent(PositionModel show) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        Iterator<PositionModel> iter = positionModels.iterator();
        while (iter.hasNext()) {

            PositionModel place = iter.next();
            if (place.getName().equals(show.getName())) {
                iter.remove();
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Rewind and forward restart the hide countdown, so the overlay stays up for seven seconds
        // after each press. The fav button has no action here.
        switch (v.getId()){
            case R.id.image_previous:
                PlayPrevious();
                break;
            case R.id.image_rewind:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekRewind();
                break;
            case R.id.image_play:
                PlayOrPause();
                break;
            case R.id.image_forward:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekForward();
                break;
            case R.id.image_subtitle:
                // trackSelector is null between a release and the next playVideo, and the dialog
                // needs it.
                if (player != null && trackSelector !=null){
                    showSubTracksList();
                }
                break;
            case R.id.image_next:
                PlayNext();

                break;
            case R.id.image_fav:
                break;


            default:
                break;
        }
    }

    /**
     * Toggles playWhenReady and sets the icon to show what the next press will do: a play icon
     * while paused, a pause icon while playing.
     */
    private void PlayOrPause() {
        if (player != null){
            if (player.getPlayWhenReady()){
                player.setPlayWhenReady(false);
                image_play.setImageResource(R.drawable.ic_play);
            }else {
                player.setPlayWhenReady(true);

                image_play.setImageResource(R.drawable.ic_pause);
            }

        }
    }


    /**
     * Wraps around. With 5 episodes, index 4 goes to 0. The bar is reset so the old episode's
     * percentage does not show before the updater next runs.
     */
    private void PlayNext() {
        if (episode_pos < episodeModels.size()-1){
            episode_pos += 1;
        }else {
            episode_pos = 0;
        }
        seekBar.setProgress(0);
        playEpisode(episode_pos);
    }
    /**
     * Wraps the other way. From index 0 it goes to the last episode, size minus 1.
     */
    private void PlayPrevious() {
        if (episode_pos > 0 ){
            episode_pos -=1;
        }else {
            episode_pos = episodeModels.size()-1;
        }
        seekBar.setProgress(0);
        playEpisode(episode_pos);


    }

    /**
     * Steps 10 s forward. duration is a scratch field set to 10 here and reset to 0 afterwards.
     * Within the last 10 s, it seeks to 5 ms before the end.
     */
    public void seekForward() {
        // For example, at 3,595,000 ms of 3,600,000, adding 10,000 would pass the end, so it seeks
        // to 3,599,995. At 60,000 ms it seeks to 70,000.
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long totalDuration = player.getDuration();
            duration = duration + 10;
            if (totalDuration  <  currentPosition + duration * 1000) {
                player.seekTo(totalDuration - 5);

            } else {
                player.seekTo(currentPosition + duration * 1000);
            }

            duration = 0;
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    /**
     * Steps 10 s back, using the same scratch duration field as seekForward. For example, at 4,000
     * ms it is less than 10,000 from the start, so it seeks to 1 ms; at 30,000 ms it seeks to
     * 20,000.
     */
    public void seekRewind() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            duration = duration + 10;
            if (currentPosition < duration * 1000) {
                player.seekTo(1);
            } else {
                player.seekTo(currentPosition - duration * 1000);
            }
            duration = 0;
            handler.removeCallbacks(mUpdateTimeTask);
            // Restarting the updater makes the bar show the new position within 100 ms.
            updateProgressBar();
        }
    }





    /**
     * Uses C.TRACK_TYPE_AUDIO, which is 1, as the renderer index. That is the audio slot in the
     * video, audio, text and metadata renderer order.
     */
    private void showAudioTracksList() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            CharSequence title = "Audio Track";
            int rendererIndex = C.TRACK_TYPE_AUDIO;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // Adaptive selection among audio tracks is offered only when there are no video
            // tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder( SeriesPlayActivity.this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog dialog = builder.build();
            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            // The dialog window is made non-focusable before it is shown so that showing it keeps
            // the immersive flags set on its decor. Focusability is cleared right after show so
            // the D-pad can move within the dialog. The dismiss listener applies the same flags
            // again.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }else {
            // mappedTrackInfo is null until the player has selected tracks, for example before
            // prepare or after an error, so the toast is shown then.
            Toasty.error( getApplicationContext(),"No Audio" , Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Works the same way as the audio dialog, but for the text renderer. Choices made here change
     * the live trackSelector's parameters.
     */
    private void showSubTracksList() {

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            CharSequence title = "Subtitle Track";
            int rendererIndex = TEXT_RENDERER_INDEX;
            int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
            // For the text renderer, adaptive selection is allowed only when the stream has no
            // video tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder =
                    new TrackSelectionDialogBuilder( SeriesPlayActivity.this, title, trackSelector, rendererIndex);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog dialog = builder.build();

            dialog.setOnDismissListener(dialogInterface -> {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }else {

            Toasty.error( getApplicationContext(),"No Subtitle"  , Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any overlay control gaining focus restarts the countdown, so the overlay stays up while
        // the user moves between buttons.
        switch (v.getId()){

            case R.id.image_fav:
            case R.id.image_previous:
            case R.id.image_rewind:
            case R.id.image_play:
            case R.id.image_forward:
            case R.id.image_subtitle:
            case R.id.image_next:
                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }
                break;

            default:
                break;
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }




    /**
     * Hides the error image, releases any current player (which saves its resume point), then
     * checks the items. If the check yields an empty list, it returns with player still null, so
     * the next onResume tries again.
     */
    private void playVideo(List<MediaItem> mediaItems) {

        if (def_lay.getVisibility() == View.VISIBLE){
            def_lay.setVisibility(View.GONE);

        }
        releaseMediaPlayer();


        if (player == null ) {
            this.mediaItems = createMediaItems(mediaItems);
            if (this.mediaItems.isEmpty()) {
                return;
            }

            RenderersFactory renderersFactory =
                    DemoUtil.buildRenderersFactory( this,  true);
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);

            // Each player gets a new selector loaded with the stored parameters, so the text
            // renderer starts disabled again for every episode unless the saved state says
            // otherwise.
            trackSelector = new DefaultTrackSelector( SeriesPlayActivity.this);
            trackSelector.setParameters(trackSelectorParameters);
            // Resetting this makes onTracksChanged check the new player's tracks for unsupported
            // video or audio.
            lastSeenTrackGroupArray = null;

            player =
                    new SimpleExoPlayer.Builder( this, renderersFactory)
                            .setMediaSourceFactory(mediaSourceFactory)
                            .setTrackSelector(trackSelector)
                            .build();

            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                }
            });
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            // Playback starts once the player is prepared, and prepare is held back until
            // seekToPosition resolves the resume choice.
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);



        }


        // resetPosition true starts at the default position. seekToPosition then seeks only if the
        // user accepts the saved point.
        player.setMediaItems(this.mediaItems, true );

        seekToPosition();

    }

    /**
     * Nothing loads while the dialog is open, because prepare is called only after Yes or No.
     * Every branch then shows the overlay, restarts its countdown and restarts the progress loop.
     */
    private void seekToPosition() {
        // Each call to getCurrentPosition reads the list from preferences again, and this path
        // calls it up to three times.
        if (getCurrentPosition(position_title) != -1 ) {
            new PositionDlg(this,getCurrentPosition(position_title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    player.seekTo(getCurrentPosition(position_title));
                    player.prepare();

                    vod_info.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }

                @Override
                public void OnNoClick(Dialog dialog) {
                    dialog.dismiss();
                    player.prepare();

                    vod_info.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    handler.removeCallbacks(mUpdateTimeTask);
                    updateProgressBar();
                }
            }).show();


        } else {

            player.prepare();

            vod_info.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }

    }

    /**
     * Returns the time of the first entry whose name matches, ignoring case, or -1 when no entry
     * matches. Because new entries are inserted at the head, the newest match wins.
     */
    private long getCurrentPosition(String name) {
        List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
        for (PositionModel show : positionModels){
            if (show.getName().equalsIgnoreCase(name)){
                return  show.getTime();
            }
        }
        return -1;
    }

    /**
     * When playback ends, the next episode plays. On the last episode the index stays the same, so
     * with 10 episodes, index 9 plays again.
     */
    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED){
                // At the end, content position plus 60,000 is not below the duration, so no resume
                // point is saved for a finished episode.
                releaseMediaPlayer();
                if (episode_pos < episodeModels.size()-1){
                    episode_pos ++;
                }
                playEpisode(episode_pos);
            }

        }


        @Override
        public void onPlayerError(ExoPlaybackException error) {

            // Releases the player and shows the error image. The next call to playVideo hides that
            // image again.
            releaseMediaPlayer();

            def_lay.setVisibility(View.VISIBLE);
        }


        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            // A reference comparison, so the unsupported-track toasts appear once for each new
            // track group array and not on every callback.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Replaces each item that the download tracker has a request for with a copy pointing at the
     * download, using its URI, id, cache key, MIME type, stream keys and DRM key set. The DRM
     * request headers are carried over from the original item.
     */
    private static List<MediaItem> createMediaItems(
            List<MediaItem>mediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItemList = new ArrayList<>();
        for (MediaItem item: mediaItems) {
            DownloadRequest downloadRequest = downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
            if (downloadRequest != null) {
                MediaItem.Builder builder = item.buildUpon();
                builder
                        .setMediaId(downloadRequest.id)
                        .setUri(downloadRequest.uri)
                        .setCustomCacheKey(downloadRequest.customCacheKey)
                        .setMimeType(downloadRequest.mimeType)
                        .setStreamKeys(downloadRequest.streamKeys)
                        .setDrmKeySetId(downloadRequest.keySetId)
                        .setDrmLicenseRequestHeaders(getDrmRequestHeaders(item));
                mediaItemList.add(builder.build());
            } else {
                mediaItemList.add(item);
            }
        }
        return mediaItemList;
    }

    /**
     * Stops at the first item that fails a check. Cleartext that is not permitted, DRM before API
     * 18, or an unsupported DRM scheme shows a toast and finishes the activity. A pending
     * storage-permission request returns empty without finishing.
     */
    private List<MediaItem> createMediaItems(List<MediaItem>mediaItems) {
        List<MediaItem> playerMediaItems = createMediaItems(mediaItems, DemoUtil.getDownloadTracker( this));
        for (int i = 0; i < playerMediaItems.size(); i++) {
            MediaItem mediaItem = playerMediaItems.get(i);

            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                // Playback is set up again on the next resume.
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration =
                    Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                if (Util.SDK_INT < 18) {
                    showToast(R.string.error_drm_unsupported_before_api_18);
                    finish();
                    return Collections.emptyList();
                } else if (!FrameworkMediaDrm.isCryptoSchemeSupported(drmConfiguration.uuid)) {
                    showToast(R.string.error_drm_unsupported_scheme);
                    finish();
                    return Collections.emptyList();
                }
            }
        }

        return playerMediaItems;
    }

    private void updateButtonVisibility() {

    }



    /**
     * Reports the generic message unless a renderer failed to start a decoder. A null codecInfo
     * means no decoder was chosen, and the message then says whether the decoder query failed, a
     * secure decoder was needed, or no decoder exists for the MIME type.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @SuppressWarnings("ReferenceEquality")
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {

            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(
                                    R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);

                    }
                }
            }
            // The integer in the pair is always 0 here.
            return Pair.create(0, errorString);
        }
    }

    /**
     * Returns null when the item has no DRM configuration. playbackProperties was already checked
     * to be non-null in createMediaItems.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem item) {
        MediaItem.DrmConfiguration drmConfiguration = item.playbackProperties.drmConfiguration;
        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }

    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key presses are handled, not releases. Returning true consumes the key; every other
        // path falls through to super, so focus movement still happens.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The first Back press hides the overlay. The next one releases the player,
                    // which saves the resume point, and then closes the activity.
                    if (vod_info.getVisibility() == View.VISIBLE) {
                        vod_info.setVisibility(View.GONE);
                        return true;
                    }
                    releaseMediaPlayer();
                    SeriesPlayActivity.this.finish();


                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right seek only while the overlay is hidden. While it is shown, the
                    // same keys move focus between its buttons.
                    if (vod_info.getVisibility() == View.GONE) {
                        seekForward();
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (vod_info.getVisibility() == View.GONE) {
                        seekRewind();
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // When the overlay is hidden, this shows it, focuses the play button and
                    // starts the countdown. When the overlay is already showing, the key passes
                    // through to super.
                    if (vod_info.getVisibility() == View.GONE) {
                        vod_info.setVisibility(View.VISIBLE);
                        image_play.requestFocus();
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    break;
                // For example, the play key while paused compares false with false, so the
                // condition holds and playback toggles on. The pause key while paused compares
                // false with true, so it does nothing.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // Play/pause toggles playback, the play key only starts and the pause key only
                    // pauses. The overlay comes up with its countdown restarted.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || player != null && player.getPlayWhenReady() == (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE))
                        PlayOrPause();
                    vod_info.setVisibility(View.VISIBLE);
                    image_play.requestFocus();
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // The media rewind and fast-forward keys seek whether or not the overlay is
                    // showing, unlike left and right.
                    seekRewind();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    seekForward();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
