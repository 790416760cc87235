package tv.usa.dotplayer.player;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/**
 * Tells the players which streams were downloaded, so they play the downloaded copy.
 */
public class DownloadTracker {
    private final DownloadIndex downloadIndex;

    public DownloadTracker(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    /**
     * The request of a completed download of this URI, or null.
     */
    @Nullable
    public DownloadRequest getDownloadRequest(Uri uri) {
        // Only completed downloads are searched, so one still in progress or failed is never
        // returned. The try block closes the cursor even on the early return.
        try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                DownloadRequest request = cursor.getDownload().request;
                // The URI must match exactly, and the first matching completed download is the one
                // returned.
                if (request.uri.equals(uri))
                    return request;
            }
        } catch (IOException e) {
            // An unreadable index gives null, the same as when nothing matches.
            Log.w("DownloadTracker", "Download index not readable", e);
        }
        return null;
    }
}
