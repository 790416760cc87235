/*
 * Checks, under Robolectric, how Utils builds stream URLs and formats dates, timers, progress and
 * Base64 titles. The first test stores server, user and password through SharedPreferenceHelper
 * before asking for any URL, because the panel URLs read them from there. It then turns the M3U
 * flag on, after which each item's own URL is expected back. The second test uses only the pure
 * helpers and needs no stored state.
 */
package tv.usa.dotplayer.utils;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.EPGChannel;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.MovieModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void streamUrlsArePanelPathsOrTheM3uEntry() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(app);
        sharedPreferenceHelper.setSharedPreferenceServerUrl("http://panel.test:8080");
        sharedPreferenceHelper.setSharedPreferenceUsername("u");
        sharedPreferenceHelper.setSharedPreferencePassword("p");
        Gson gson = new Gson();
        // Gson fills only stream_id here, and the panel path is built from it plus .ts, so 7 gives
        // /live/u/p/7.ts.
        EPGChannel channel = gson.fromJson("{\"stream_id\":7}", EPGChannel.class);
        MovieModel movie = gson.fromJson("{\"stream_id\":201,\"container_extension\":\"mkv\"}", MovieModel.class);
        EpisodeModel episode = gson.fromJson("{\"id\":\"3011\",\"container_extension\":\"mp4\"}", EpisodeModel.class);
        assertEquals("http://panel.test:8080/live/u/p/7.ts", Utils.getLiveChannelUrl(app, channel));
        // The host is not an argument, so it can only come from the stored server URL.
        assertEquals("http://panel.test:8080/movie/u/p/201.mkv", Utils.getMovieUrl(movie, "u", "p", false));
        assertEquals("http://panel.test:8080/series/u/p/3011.mp4", Utils.getSeriesUrl(episode, "u", "p", false));

        sharedPreferenceHelper.setSharedPreferenceISM3U(true);
        // With the M3U flag on, the entry's own URL comes back unchanged instead of a panel path.
        assertEquals("http://list.test/a.ts", Utils.getLiveChannelUrl(app, new EPGChannel(1, "A", "", "g", "http://list.test/a.ts")));
        assertEquals("http://list.test/movie/b.mp4", Utils.getMovieUrl(new MovieModel(1, "B", "", "g", "http://list.test/movie/b.mp4"), "u", "p", true));
        // Scheme, port and path are dropped, so only the host is left.
        assertEquals("panel.test", Utils.getM3uDomain("http://panel.test:8080/get.php?username=u"));
    }

    @Test
    public void datesTimersProgressAndBase64Titles() {
        assertNull(Utils.getDateFromString("yyyy-MM-dd", "soon"));
        assertNull(Utils.getDateFromString("yyyy-MM-dd", null));
        Date start = Utils.getDateFromString("yyyy-MM-dd HH:mm:ss", "2024-01-31 18:05:09");
        // Parsing and formatting use the same default zone, so the wall-clock time survives the
        // round trip.
        assertEquals("18:05", Utils.getDateFromMillisecond("HH:mm", start.getTime()));

        // 3723000 ms is 1 h 2 min 3 s. Below an hour, as with 309000 ms, the hour field is left
        // out and the minutes are zero-padded.
        assertEquals("1:02:03", Utils.milliSecondsToTimer(3723000));
        assertEquals("05:09", Utils.milliSecondsToTimer(309000));
        assertEquals(25, Utils.getProgressPercentage(1800000, 7200000));
        // A zero total gives 0 instead of failing on the division.
        assertEquals(0, Utils.getProgressPercentage(5000, 0));
        // This is the inverse of the percentage check: 25 % of 7200000 ms is 1800000 ms.
        assertEquals(1800000, Utils.progressToTimer(25, 7200000));

        String title = "Journal du soir à 20 h";
        // The accented character checks that decoding reads the bytes as UTF-8.
        assertEquals(title, Utils.decode64String(Base64.getEncoder().encodeToString(title.getBytes(StandardCharsets.UTF_8))));
    }
}
