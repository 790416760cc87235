/*
 * Plays movies from one filtered VOD category in ExoPlayer, driven by remote-control keys and an
 * on-screen info bar. onCreate loads the category's movie list and calls playMovie, which builds a
 * MediaItem from the stream URL and passes it to playVideo; that builds the player, track selector
 * and listeners, then seekToPosition offers to resume from a time stored in shared preferences.
 * One Handler carries both the once-a-second progress task and the info bar's hide countdown, so
 * each lifecycle exit clears all of its callbacks as it releases the player. releaseMediaPlayer
 * stores a resume point before every release, and the end of a movie moves playback to the next
 * one.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.dialog.PositionDlg;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.MovieModel;
import tv.usa.dotplayer.models.PositionModel;
import tv.usa.dotplayer.player.DemoUtil;
import tv.usa.dotplayer.player.DownloadTracker;
import tv.usa.dotplayer.utils.Utils;

/**
 * The activity itself listens for clicks, focus changes and seek bar changes on its controls, so
 * each callback switches on the view id or reads the player field directly.
 */
public class MoviePlayerActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Bundle key that carries the track selector parameters across recreation; onCreate reads it
     * back when a saved state exists.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    /**
     * DemoUtil's renderers come as video, audio, text and metadata, so the text renderer is index 2.
     */
    private static final int TEXT_RENDERER_INDEX = 2;
    /**
     * Static, so the identity test in onCreate sees the same instance across activity instances;
     * ACCEPT_ORIGINAL_SERVER accepts only cookies for the host that answered.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Null between releaseMediaPlayer and the next playVideo, which is why most methods test it
     * before use.
     */
    public SimpleExoPlayer player;
    /**
     * Shown by onPlayerError after the player is released, and hidden again when playVideo starts.
     */
    ImageView def_lay;
    View vod_info;
    private DefaultTrackSelector trackSelector;
    SeekBar seekBar;
    /**
     * A new ticker is built on each hideInfoTimer call; callers remove the old one from the
     * handler first, or two countdowns would run and hide the bar early.
     */
    Runnable hideInfoTicker;
    ImageView image_play, image_fav, image_next, image_previous, image_forward, image_rewind, image_subtitle;
    TextView txt_start_time, txt_end_time, txt_name;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DataSource.Factory dataSourceFactory;
    private TrackGroupArray lastSeenTrackGroupArray;
    private List<MediaItem> mediaItems;
    StyledPlayerView playerView;
    String image_url;
    String title;
    /**
     * Seconds left before the info bar hides; runNextHideTicker counts it down.
     */
    int hide_time;
    String content_url;
    int category_pos;
    int movie_pos;
    /**
     * Passed on to GetRealmModels.getMovieModels; it is null when the intent carries no "key"
     * extra.
     */
    String key = "";
    /**
     * Seek step in seconds, used only inside seekForward and seekRewind, which add 10 and reset it
     * to 0, so it is 0 between presses.
     */
    long duration = 0;
    /**
     * Holds the current movie's single MediaItem so onResume can rebuild the player after a
     * release; playMovie replaces it for each movie.
     */
    List<MediaItem> InitMediaItems = new ArrayList<>();
    /**
     * Created with the looper of the thread that builds the activity, the main thread, so the
     * tasks it runs may touch views.
     */
    Handler handler = new Handler();
    SharedPreferenceHelper sharedPreferenceHelper;
    List<CategoryModel> vod_categories;
    List<MovieModel> vod_models;
    /**
     * Re-posts itself every second, so callers remove it before updateProgressBar to keep a single
     * chain running; an exception sets the bar to 0 but the loop goes on.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            try {
                if (player != null) {
                    long totalDuration = player.getDuration();
                    long currentDuration = player.getCurrentPosition();

                    txt_end_time.setText("" + Utils.milliSecondsToTimer(totalDuration));
                    txt_start_time.setText("" + Utils.milliSecondsToTimer(currentDuration));

                    int progress = Utils.getProgressPercentage(currentDuration, totalDuration);

                    seekBar.setProgress(progress);

                    // At 99 the chain stops and is not posted again until a seek, a resume choice
                    // or a new movie calls updateProgressBar.
                    if (progress == 99) {
                        handler.removeCallbacks(mUpdateTimeTask);
                        return;
                    }
                }
            } catch (Exception e) {
                seekBar.setProgress(0);
            }
            // Also reached while player is null, so the task keeps polling after a release until
            // the handler's callbacks are cleared.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        image_fav = findViewById(R.id.image_fav);
        txt_start_time = findViewById(R.id.txt_start_time);
        txt_end_time = findViewById(R.id.txt_end_time);
        txt_name = findViewById(R.id.txt_name);
        seekBar = findViewById(R.id.seekBar);
        // A maximum of 100 makes progress a percentage of the movie's length, which
        // onProgressChanged relies on when it turns progress back into milliseconds.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);


        image_previous = findViewById(R.id.image_previous);
        image_rewind = findViewById(R.id.image_rewind);
        image_play = findViewById(R.id.image_play);
        image_forward = findViewById(R.id.image_forward);
        image_subtitle = findViewById(R.id.image_subtitle);
        image_next = findViewById(R.id.image_next);

        image_previous.setOnClickListener(this);
        image_rewind.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_forward.setOnClickListener(this);
        image_subtitle.setOnClickListener(this);
        image_next.setOnClickListener(this);
        image_fav.setOnClickListener(this);

        image_subtitle.setOnFocusChangeListener(this);
        image_previous.setOnFocusChangeListener(this);
        image_rewind.setOnFocusChangeListener(this);
        image_play.setOnFocusChangeListener(this);
        image_forward.setOnFocusChangeListener(this);
        image_next.setOnFocusChangeListener(this);
        image_fav.setOnFocusChangeListener(this);

        vod_info = findViewById(R.id.info);
        playerView = findViewById(R.id.player_view);
        // Volume keys adjust the media stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The built-in controller is off; vod_info and the key handling in dispatchKeyEvent take
        // its place.
        playerView.setUseController(false);
        // Subtitles are drawn with the view's own style rather than styles embedded in the
        // subtitle stream.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        dataSourceFactory = DemoUtil.getDataSourceFactory(this);


        // Identity comparison, so the shared manager is installed once and an existing default is
        // replaced only if it is a different object.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // Restored parameters keep the track choices across recreation; on a fresh start the text
        // renderer is disabled, so subtitles stay off until a track is picked in the subtitle
        // dialog.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(this);
            builder.setRendererDisabled(TEXT_RENDERER_INDEX, true);
            trackSelectorParameters = builder.build();
        }
        def_lay = findViewById(R.id.def_lay);
        // category_pos must be a valid index into vod_categories, or the get call below throws
        // IndexOutOfBoundsException.
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        // Defaults to the first movie when the intent has no "movie_pos" extra.
        movie_pos = getIntent().getIntExtra("movie_pos", 0);
        key = getIntent().getStringExtra("key");

        Constants.getVodFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory());

        vod_categories = DotPlayerAPP.vod_categories_filter;


        // Every index used later (movie_pos in PlayNext, PlayPrevious, the favorite button and end
        // of playback) points into this list, so it must not be empty.
        vod_models = GetRealmModels.getMovieModels(this, vod_categories.get(category_pos).getId(), key);

        // The first player is built here; onResume then finds player non-null and does not build a
        // second one.
        playMovie(movie_pos);


    }

    /**
     * The ticker runs once at once and then once a second: 7 becomes 6 at 0 s, 5 at 1 s and so on,
     * and on the run at about 7 s it finds 0 and hides the bar.
     */
    private void hideInfoTimer() {
        hide_time = 7;
        hideInfoTicker = () -> {
            if (hide_time == 0) {
                vod_info.setVisibility(View.GONE);
            } else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();
    }

    private void runNextHideTicker() {
        hide_time--;
        // postAtTime takes a time on the uptimeMillis clock, so adding 1000 schedules the next
        // tick one second from now.
        long next = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(hideInfoTicker, next);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is rebuilt once onPause (API 23 and lower) or onStop has released it; onCreate
        // has built the first one. InitMediaItems holds the current movie for this.
        if (player == null) {
            playVideo(InitMediaItems);

            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the trackSelectorParameters field so onCreate can pass it to the next track
        // selector.
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
    }

    @Override
    public void onPause() {
        super.onPause();
        // From API 24 an activity in multi-window mode can stay visible while paused, so release
        // happens in onPause only up to API 23 and in onStop after that; exactly one of the two
        // runs for a given API level.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            // Passing null clears every callback and message, both the progress task and the hide
            // ticker.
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
        // Safe to repeat after onPause or onStop, since releaseMediaPlayer returns at once when
        // player is null.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving through the Home key releases the player before super is called, which also
        // stores the resume position.
        releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
        super.onUserLeaveHint();
    }

    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        // Remember the position only after 5 minutes and if more than a minute is left
        if (player.getContentPosition() > 300000L && player.getContentPosition() + 60000L < player.getDuration()) {
            PositionModel positionModel = new PositionModel();
            positionModel.setName(title);
            // Example: at 1,800,000 ms of a 7,200,000 ms movie, 1,800,000 is over 300,000 and
            // 1,860,000 is under 7,200,000, so an entry is stored with pro 100 * 1,800,000 /
            // 7,200,000 = 25, computed in long before the cast.
            positionModel.setPro((int) (100 * player.getContentPosition() / player.getDuration()));
            positionModel.setTime(player.getContentPosition());

            checkAddedRecent(positionModel);
            List<PositionModel> positionModels = sharedPreferenceHelper.getSharedPreferencePositionModel();
            // The new entry goes to index 0, where getCurrentPosition's front-to-back scan reaches
            // it before any older entry with the same title.
            positionModels.add(0, positionModel);
            sharedPreferenceHelper.setSharedPreferencePositionModel(positionModels);
        }

        player.release();
        // Nulling player and trackSelector marks the release; onResume and playVideo test player
        // to rebuild, and the subtitle button tests both.
        player = null;
        trackSelector = null;
    }

    /**
     * Removes entries whose name equals the title exactly (case-sensitive) through the iterator,
     * which avoids the ConcurrentModificationException a for-each removal would throw.
     */
    private void checkAddedRecent(PositionModel positionModel) {
        Iterator<PositionModel> iterator = sharedPreferenceHelper.getSharedPreferencePositionModel().iterator();
        while (iterator.hasNext()) {
            PositionModel shModel = iterator.next();
            if (shModel.getName().equals(positionModel.getName())) {
                iterator.remove();
            }
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The tint is chosen from is_favorite as read before setFavMovie is called, so a movie
            // not yet marked turns yellow and a marked one turns white.
            case R.id.image_fav:
                String stream_id = vod_models.get(movie_pos).getStream_id();

                if (!vod_models.get(movie_pos).isIs_favorite()) {
                    image_fav.setColorFilter(ContextCompat.getColor(this, R.color.yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    image_fav.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
                GetRealmModels.setFavMovie(this, stream_id);
                break;
            case R.id.image_play:
                PlayOrPause();
                break;
            case R.id.image_previous:
                PlayPrevious();
                break;
            case R.id.image_next:
                PlayNext();
                break;
            case R.id.image_rewind:
                // Seeking with the on-screen buttons restarts the hide countdown so the bar stays
                // up while the user keeps pressing.
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekRewind();
                break;
            case R.id.image_forward:
                handler.removeCallbacks(hideInfoTicker);
                hideInfoTimer();
                seekForward();
                break;
            case R.id.image_subtitle:
                // Both are null after a release, and the subtitle dialog needs the track selector.
                if (player != null && trackSelector != null) {
                    showSubTracksList();
                }

                break;

        }
    }

    /**
     * The icon shows what the next press will do: pause while playing, play while paused.
     */
    private void PlayOrPause() {
        if (player != null) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                image_play.setImageResource(R.drawable.ic_play);
            } else {
                player.setPlayWhenReady(true);
                image_play.setImageResource(R.drawable.ic_pause);
            }
        }

    }

    /**
     * Wraps around: with 5 movies, index 4 goes to 0, and PlayPrevious turns 0 into 4.
     */
    private void PlayNext() {
        if (movie_pos < vod_models.size() - 1) {
            movie_pos++;
        } else {
            movie_pos = 0;
        }
        // Clears the old movie's progress before the update task runs for the new one.
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    private void PlayPrevious() {
        if (movie_pos > 0) {
            movie_pos--;
        } else {
            movie_pos = vod_models.size() - 1;
        }
        seekBar.setProgress(0);
        playMovie(movie_pos);
    }

    /**
     * Example: at 100,000 ms of a 4,000,000 ms movie the target 110,000 fits, so it seeks there;
     * at 3,995,000 ms the target 4,005,000 is past the end, so it seeks to 3,999,995.
     */
    public void seekForward() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            long totalDuration = player.getDuration();
            // duration is raised to 10 here and reset to 0 below, so each press moves 10 s from
            // the current position, or to just before the end within the last 10 s.
            if (totalDuration < currentPosition + (duration += 10) * 1000) {
                player.seekTo(totalDuration - 5);

            } else {
                player.seekTo(currentPosition + (duration) * 1000);
            }

            duration = 0;
            // Removing before updateProgressBar keeps only one chain of the update task running.
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    /**
     * Example: at 8,000 ms, 8,000 is under 10,000, so it seeks to 1 ms; at 25,000 ms it seeks to
     * 15,000.
     */
    public void seekRewind() {
        if (player != null) {
            long currentPosition = player.getCurrentPosition();
            if (currentPosition < (duration += 10) * 1000) {
                player.seekTo(1);
            } else {

                player.seekTo(currentPosition - (duration * 1000));
            }
            duration = 0;
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * fromUser keeps the setProgress calls made by the update task and by PlayNext from seeking.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.player != null && fromUser) {
            handler.removeCallbacks(mUpdateTimeTask);
            seekBar.setProgress(progress);
            // Progress is 0..100 (see setMax), read as a percentage of the length. Example: 25
            // of a 7,200,000 ms movie is 1,800,000 ms. The product is computed in long, then cast
            // to int.
            int songProgress = (int) (progress * player.getDuration() / 100);
            player.seekTo(songProgress);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(songProgress));
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    /**
     * Seeks once more when the touch ends, using Utils.progressToTimer on the final bar value
     * instead of the inline formula in onProgressChanged.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.player != null) {
            handler.removeCallbacks(mUpdateTimeTask);
            int songProgress = Utils.progressToTimer(seekBar.getProgress(), player.getDuration());
            player.seekTo(songProgress);
            txt_start_time.setText("" + Utils.milliSecondsToTimer(songProgress));
            handler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    private void updateButtonVisibility() {

    }

    /**
     * Reads renderer 1, which in the order noted at TEXT_RENDERER_INDEX is the audio renderer; the
     * builder below must use the same index.
     */
    private void showAudioTracksList() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {

            int rendererType = mappedTrackInfo.getRendererType(1);
            // Adaptive selection is offered for a video renderer, or for an audio renderer only
            // when the content has no video tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_AUDIO
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, "Audio Track", trackSelector, 1);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog audio_track_Dialog = builder.build();
            audio_track_Dialog.setOnDismissListener(dialogInterface -> {
                audio_track_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                audio_track_Dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            });

            // The window is made non-focusable before show so showing the dialog does not bring
            // the system bars back, the immersive flags hide navigation, and focusability is
            // restored after show so the D-pad can reach the list; the dismiss listener applies
            // the same flags again.
            audio_track_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            audio_track_Dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            audio_track_Dialog.show();
            audio_track_Dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        } else {
            // Mapped track info is null until the player has resolved tracks, for example while it
            // is still preparing.
            Toasty.error(getApplicationContext(), "No Audio", Toast.LENGTH_LONG).show();
        }
    }

    private void showSubTracksList() {

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {

            // The text renderer's index is used both here and in the dialog builder; the two must
            // name the same renderer.
            int rendererType = mappedTrackInfo.getRendererType(TEXT_RENDERER_INDEX);
            // For the text renderer this is normally TEXT, so adaptive selection is offered only
            // when the content has no video tracks.
            boolean allowAdaptiveSelections =
                    rendererType == C.TRACK_TYPE_VIDEO
                            || (rendererType == C.TRACK_TYPE_TEXT
                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);

            TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(this, "Subtitle Track", trackSelector, TEXT_RENDERER_INDEX);
            builder.setAllowAdaptiveSelections(allowAdaptiveSelections);

            Dialog subtitle_track_Dialog = builder.build();
            subtitle_track_Dialog.setOnDismissListener(dialogInterface -> {
                subtitle_track_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                subtitle_track_Dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            });

            // Same focus and immersive handling as in the audio dialog: the window can't take
            // focus while it is shown, then focus is allowed once it is up.
            subtitle_track_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            subtitle_track_Dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            subtitle_track_Dialog.show();
            subtitle_track_Dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            // Shown when no tracks have been mapped yet, so no subtitle list can be built.
            Toasty.error(getApplicationContext(), "No Subtitle", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any control gaining focus restarts the countdown, so moving between buttons with the
        // D-pad keeps the bar visible.
        switch (view.getId()) {
            case R.id.image_play:
            case R.id.image_previous:
            case R.id.image_next:
            case R.id.image_rewind:
            case R.id.image_forward:
            case R.id.image_subtitle:
            case R.id.image_fav:
                if (hasFocus) {
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Called with pos equal to movie_pos by every caller; the URL comes from Utils.getMovieUrl
     * with the stored username, password and M3U flag.
     */
    private void playMovie(int pos) {

        // Releasing first stores the current movie's resume point under the old title, before
        // title is overwritten below.
        releaseMediaPlayer();
        InitMediaItems = new ArrayList<>();
        content_url = Utils.getMovieUrl(vod_models.get(pos), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        title = vod_models.get(pos).getName();
        txt_name.setText(title);

        if (!vod_models.get(movie_pos).isIs_favorite()) {
            image_fav.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            image_fav.setColorFilter(ContextCompat.getColor(this, R.color.yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        image_url = vod_models.get(pos).getStream_icon();
        // The content type is inferred from the URI with no extension override; for DASH, HLS or
        // SmoothStreaming this gives the adaptive MIME type, and for other types it gives null,
        // leaving the choice of source to DefaultMediaSourceFactory.
        int type = Util.inferContentType(Uri.parse(content_url), "");
        String mimeType = Util.getAdaptiveMimeTypeForContentType(type);
        MediaItem.Builder builder = new MediaItem.Builder();
        builder.setUri(Uri.parse(content_url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build())
                .setMimeType(mimeType);
        InitMediaItems.add(builder.build());
        playVideo(InitMediaItems);
    }

    private void playVideo(List<MediaItem> InitMediaItems) {
        // Hides the error image that onPlayerError may have shown.
        if (def_lay.getVisibility() == View.VISIBLE) {
            def_lay.setVisibility(View.GONE);
        }
        // A no-op when called from onResume or playMovie, where the player is already null; from
        // any other caller it stores the resume point and drops the old player.
        releaseMediaPlayer();
        if (player == null) {
            mediaItems = createMediaItems(InitMediaItems);
            // Empty when createMediaItems finished the activity or is waiting on a storage
            // permission, so no player is built.
            if (mediaItems.isEmpty()) {
                return;
            }

            // Extension decoders are preferred over the platform's MediaCodec decoders when both
            // can play a format.
            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, /* preferExtensionDecoders= */ true);
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);

            // Each player gets a new selector, and the stored parameters are reapplied so the
            // initial subtitles-off setting or the restored choices carry over.
            trackSelector = new DefaultTrackSelector( this);


            trackSelector.setParameters(trackSelectorParameters);
            // Reset so the first onTracksChanged of the new player runs the unsupported-track
            // check.
            lastSeenTrackGroupArray = null;
            player =
                    new SimpleExoPlayer.Builder(this, renderersFactory)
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
            // handleAudioFocus true makes the player request audio focus and react when another
            // app takes it.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        // resetPosition true starts at the item's default position; the player is not prepared
        // until seekToPosition decides where to begin.
        player.setMediaItems(mediaItems, true);
        seekToPosition();
    }

    /**
     * Prepares the player only after the resume choice: with a stored time the dialog waits for
     * Yes (seek then prepare) or No (prepare from the start); without one it prepares at once.
     * Each path shows the bar and restarts both handler tasks.
     */
    private void seekToPosition() {
        if (getCurrentPosition(title) != -1) {
            PositionDlg positionDlg = new PositionDlg(this, getCurrentPosition(title), new PositionDlg.PositionDlgListener() {
                @Override
                public void OnYesClick(Dialog dialog) {
                    dialog.dismiss();
                    // Seeking while still idle is accepted by ExoPlayer, so preparing afterwards
                    // starts playback from the stored time.
                    player.seekTo(getCurrentPosition(title));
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
            });
            positionDlg.show();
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
     * Returns the first entry whose name matches ignoring case; stored times are always over
     * 300,000 ms because of releaseMediaPlayer's rule, so -1 can't be a real position.
     */
    private long getCurrentPosition(String title) {
        List<PositionModel> positionModelList = sharedPreferenceHelper.getSharedPreferencePositionModel();

        for (int i = 0; i < positionModelList.size(); i++) {
            if (positionModelList.get(i).getName().equalsIgnoreCase(title)) {
                return positionModelList.get(i).getTime();
            }
        }
        return -1;
    }

    public void updateProgressBar() {
        // The first refresh comes after 100 ms; the task then re-posts itself every 1000 ms.
        handler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Swaps each item for its downloaded copy when the download tracker has a request for its URI,
     * carrying over the DRM license headers of the original item; checkNotNull throws for an item
     * without playback properties.
     */
    private static List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems, DownloadTracker downloadTracker) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItem item : InitMediaItems) {
            DownloadRequest downloadRequest =
                    downloadTracker.getDownloadRequest(Assertions.checkNotNull(item.playbackProperties).uri);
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
                mediaItems.add(builder.build());
            } else {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * Any failed check returns an empty list, which playVideo takes as a reason not to build a
     * player; cleartext and DRM failures also show a toast and finish the activity.
     */
    private List<MediaItem> createMediaItems(List<MediaItem> InitMediaItems) {
        List<MediaItem> mediaItems = createMediaItems(InitMediaItems, DemoUtil.getDownloadTracker(/* context= */ this));
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);

            if (!Util.checkCleartextTrafficPermitted(mediaItem)) {
                showToast(R.string.error_cleartext_not_permitted);
                finish();
                return Collections.emptyList();
            }
            if (Util.maybeRequestReadExternalStoragePermission(/* activity= */ this, mediaItem)) {
                // The player will be reinitialized if the permission is granted.
                return Collections.emptyList();
            }

            MediaItem.DrmConfiguration drmConfiguration = Assertions.checkNotNull(mediaItem.playbackProperties).drmConfiguration;
            if (drmConfiguration != null) {
                // The framework DRM APIs ExoPlayer uses need API 18, so protected content can't
                // play below it.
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
        return mediaItems;
    }

    /**
     * Returns null when the item has no DRM configuration; playbackProperties is read without a
     * check, which the caller's checkNotNull has already done.
     */
    private static Map<String, String> getDrmRequestHeaders(MediaItem mediaItem) {
        MediaItem.DrmConfiguration drmConfiguration = mediaItem.playbackProperties.drmConfiguration;

        return drmConfiguration != null ? drmConfiguration.requestHeaders : null;
    }


    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * The application context lets the toast outlive this activity, which may have just called
     * finish.
     */
    private void showToast(String message) {

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Acts only on ACTION_DOWN; cases that don't return true still pass the event to super, so
     * focus movement and clicks keep working.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Example: PLAY while paused gives getPlayWhenReady() false, which equals (keyCode
                // == PAUSE) false, so PlayOrPause starts playback; PLAY while playing compares
                // true with false and does nothing.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // The play key only starts and the pause key only pauses.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || player != null && player.getPlayWhenReady() == (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE))
                        PlayOrPause();
                    vod_info.setVisibility(View.VISIBLE);
                    image_play.requestFocus();
                    handler.removeCallbacks(hideInfoTicker);
                    hideInfoTimer();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    seekForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    seekRewind();
                    break;
                // With the bar hidden the press only shows the bar and is consumed, so it doesn't
                // also click the focused control; with the bar visible it goes on to super and
                // clicks the focused button.
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (vod_info.getVisibility() == View.GONE) {
                        vod_info.setVisibility(View.VISIBLE);
                        image_play.requestFocus();
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // The first Back hides the bar; a second Back releases, which stores the
                    // resume point, and finishes.
                    if (vod_info.getVisibility() == View.VISIBLE) {
                        vod_info.setVisibility(View.GONE);
                        return true;
                    } else {
                        releaseMediaPlayer();
                        finish();
                    }
                    break;
                // Left and right seek only while the bar is hidden; while it is shown they move
                // focus between controls.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (vod_info.getVisibility() == View.GONE) {
                        seekRewind();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (vod_info.getVisibility() == View.GONE) {
                        seekForward();
                    }
                    break;
            }


        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Gives specific messages for decoder start-up failures in a renderer; every other error gets
     * the generic string.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was selected at all; otherwise a decoder
                    // was found but could not be instantiated.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            // Release runs before playMovie; at the end the position is within the last minute, so
            // no resume entry is stored. On the last index movie_pos stays the same: with 3
            // movies, index 2 plays again.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                if (movie_pos < vod_models.size() - 1) {
                    movie_pos = movie_pos + 1;
                }

                playMovie(movie_pos);
            }
        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException e) {
            // The player is released and the error image shown; nothing is retried until another
            // movie is played or onResume rebuilds the player.
            releaseMediaPlayer();
            def_lay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            // Reference comparison, so the support check and its toasts run once for each new
            // track group array, not on every track selection change.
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


}
