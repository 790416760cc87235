/*
 * A fragment that holds a SimpleExoPlayer only between onStart and onStop. onCreateView finds the
 * player view. onStart builds a player from the DemoUtil renderers and data source factories,
 * attaches it to that view and starts the items given to newInstance. onStop hands off to
 * releaseMediaPlayer. While the player runs, each video size change is written into LiveActivity's
 * static resolution text, if that view exists.
 */
package tv.usa.dotplayer.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.activities.LiveActivity;

/**
 * Plays the live channel's items while it is shown, and shows the video size in LiveActivity.
 */
public class ExtendExoplayerFragment extends Fragment {
    StyledPlayerView playerView;
    SimpleExoPlayer player;
    /**
     * Starts empty, so a fragment made without newInstance prepares a player with no items.
     */
    List<MediaItem> mediaItems = new ArrayList<>();

    /**
     * The items are a plain field, so they are lost if the system recreates the fragment.
     */
    public static ExtendExoplayerFragment newInstance(List<MediaItem> mediaItems) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.mediaItems = mediaItems;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exoplayer, container, false);
        playerView = view.findViewById(R.id.player_view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player is built on every start, since onStop releases the last one and sets the
        // field to null.
        player = new SimpleExoPlayer.Builder(requireContext(), DemoUtil.buildRenderersFactory(requireContext(), true))
                .setMediaSourceFactory(new DefaultMediaSourceFactory(DemoUtil.getDataSourceFactory(requireContext())))
                .build();
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // The static text view is checked for null and skipped then. A 1920 by 1080 stream
                // shows "1920x1080".
                if (LiveActivity.txt_resolution != null)
                    LiveActivity.txt_resolution.setText(width + "x" + height);
            }
        });
        playerView.setPlayer(player);
        player.setMediaItems(mediaItems);
        // Set before prepare, so playback starts as soon as the first item is ready, with no
        // separate play call.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * The null guard lets a second call, from onStop or any other caller, return at once. The view
     * is detached before release so it no longer points at the released player.
     */
    public void releaseMediaPlayer() {
        if (player == null)
            return;
        playerView.setPlayer(null);
        player.release();
        player = null;
    }
}
