package tv.usa.dotplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.EPGChannel;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.MovieModel;

public class Utils {

    /**
     * Hides the system bars; a swipe or key brings them back for a moment only.
     */
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * A MAC-style id ("1a:2b:3c:4d:5e:6f") made from the device's ANDROID_ID, so it is the same at
     * every start.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null ANDROID_ID into "null", so an id is still made, and every
        // such device gets the same one.
        long bits = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        StringBuilder mac = new StringBuilder();
        // Six bytes come from the low 48 bits of the UUID's high half: i = 0 shifts by 40 (bits
        // 40–47), and i = 5 shifts by 0 (bits 0–7).
        for (int i = 0; i < 6; i++) {
            if (i > 0) mac.append(':');
            // %02x keeps a leading zero, so 0x0a prints as "0a". Locale.US keeps the digits ASCII.
            mac.append(String.format(Locale.US, "%02x", (bits >>> (40 - 8 * i)) & 0xff));
        }
        return mac.toString();
    }

    /**
     * The playlist's host, which names the playlist's own settings.
     */
    public static String getM3uDomain(String url) {
        // Null for a URL with no host part.
        return Uri.parse(url).getHost();
    }

    public static String getLiveChannelUrl(Context context, EPGChannel epgChannel) {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        if (sharedPreferenceHelper.getSharedPreferenceISM3U())
            return epgChannel.getUrl();
        // The result has the form server/live/user/password/stream_id.ts, e.g.
        // ".../live/demo/demo123/101.ts". The credentials are used exactly as stored.
        return sharedPreferenceHelper.getSharedPreferenceServerUrl() + "/live/" + sharedPreferenceHelper.getSharedPreferenceUsername()
                + "/" + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + epgChannel.getStream_id() + ".ts";
    }

    public static String getMovieUrl(MovieModel movieModel, String username, String password, boolean isM3U) {
        if (isM3U)
            return movieModel.getUrl();
        // The extension comes from the model, e.g. ".../movie/demo/demo123/202.mp4". The server
        // comes from preferences, while the credentials are passed in.
        return getServerUrl() + "/movie/" + username + "/" + password + "/" + movieModel.getStream_id() + "." + movieModel.getContainer_extension();
    }

    public static String getSeriesUrl(EpisodeModel episodeModel, String username, String password, boolean isM3U) {
        if (isM3U)
            return episodeModel.getUrl();
        // Episodes use the episode's id, not a stream id.
        return getServerUrl() + "/series/" + username + "/" + password + "/" + episodeModel.getId() + "." + episodeModel.getContainer_extension();
    }

    private static String getServerUrl() {
        return new SharedPreferenceHelper(DotPlayerAPP.getInstance()).getSharedPreferenceServerUrl();
    }

    /**
     * Null when the text is missing or does not match the format.
     */
    public static Date getDateFromString(String format, String date) {
        try {
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
            // The catch also covers a null date and a bad pattern.
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDateFromMillisecond(String format, long millisecond) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(millisecond));
    }

    /**
     * The panel sends EPG titles in base64; text that is not base64 is returned as it is.
     */
    public static String decode64String(String text) {
        try {
            // Any text that is valid base64 is decoded, even if it was meant as plain text.
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5,
        // which becomes 5.0 and then 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "1:05:09" or, under an hour, "05:09". An unknown (negative) time shows as "00:00".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long time = Math.max(0, milliseconds);
        // For example, 3,909,000 ms is 1 h, 5 min and 9 s, shown as "1:05:09". Hours are not
        // padded.
        long hours = time / 3600000;
        String timer = String.format(Locale.US, "%02d:%02d", time % 3600000 / 60000, time % 60000 / 1000);
        return hours > 0 ? hours + ":" + timer : timer;
    }

    /**
     * Percent played, 0 while the length is unknown.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0)
            return 0;
        // Multiplying first keeps integer division from giving 0: 30,000 of 120,000 gives 25. A
        // current time past the total gives more than 100.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The time in ms at a percent of the length.
     */
    public static int progressToTimer(int progress, long totalDuration) {
        // Multiplying first keeps precision, so 25 of 120,000 gives 30,000. The int cast overflows
        // for times past about 24.8 days.
        return (int) (progress * totalDuration / 100);
    }
}
