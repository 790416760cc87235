/*
 * Builds the ExoPlayer parts the players use: a data source factory, a renderers factory with a
 * chosen extension decoder mode, and one shared DownloadTracker. The tracker is the only state
 * kept between calls.
 */
package tv.usa.dotplayer.player;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * What the players build their ExoPlayer from.
 */
public final class DemoUtil {
    /**
     * Created on the first call of the synchronized getter and shared by every later caller.
     */
    private static DownloadTracker downloadTracker;

    /**
     * The streams are http URLs; other URIs (files, assets) go through the default sources.
     */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        // A new factory is made on each call; nothing is cached.
        return new DefaultDataSourceFactory(context, new DefaultHttpDataSource.Factory());
    }

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        // The application context keeps an activity from being held; PREFER tries extension
        // decoders before the platform ones, while ON uses them only when no platform decoder
        // fits.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    /**
     * One tracker for the app, over ExoPlayer's download index.
     */
    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        if (downloadTracker == null) {
            // Built with the application context because the tracker outlives the first caller's
            // screen; later callers' contexts are ignored.
            downloadTracker = new DownloadTracker(new DefaultDownloadIndex(new ExoDatabaseProvider(context.getApplicationContext())));
        }
        return downloadTracker;
    }
}
