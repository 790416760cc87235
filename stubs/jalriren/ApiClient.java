// Stand-in for the Go library behind this handle (gomobile's generated Java class): the native
// members that the app calls get a Java body doing the Go side's work over HTTP; the others stay
// native. The portal address is the system property "dotplayer.portal", by default
// Constants.init_url.
package jalriren;

import go.Seq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tv.usa.dotplayer.apps.Constants;

/**
 * Java handle for an object that lives on the Go side. All state is held there, so this class
 * keeps only the reference number.
 */
public final class ApiClient implements Seq.Proxy {
    private final int refnum;

    // The Go side's state: the panel address given with setUrl, by reference number.
    private static final Map<Integer, String> servers = new HashMap<>();
    private static int lastRefnum;
    
    static {
        // Runs once on class load so the Go library is loaded and set up before any native method
        // here is called.
        Jalriren.touch();
    }
    
    /**
     * Adds a Go-side reference each time the handle is passed back to Go, and returns the same
     * refnum.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Creates a new Go object and registers this proxy, so the Go object stays alive while this
     * Java object is reachable.
     */
    public  ApiClient() { this.refnum = __NewApiClient(); Seq.trackGoRef(refnum, this); }
    
    /**
     * Wraps an existing Go object by reference number. Used when Go hands an instance to Java.
     */
    ApiClient(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    /**
     * The native calls return raw response text, often JSON, and throw when the Go side returns an
     * error.
     */
    public native String authenticate(String url, String mac) throws Exception;
    public native String buildCatchupStreamURL(String server, String username, String password, String streamID, long startTimestamp);
    public native String buildLiveStreamURL(String server, String username, String password, String streamID);
    public native String buildMovieStreamURL(String server, String username, String password, String streamID);
    public native String buildSeriesStreamURL(String server, String username, String password, String streamID);
    public native String buildXmlURL(String url, String macAddress);
    public native String getAllEPG(String url, String streamNumber) throws Exception;
    public native String getAllEPGOfStream(String url, String streamNumber, String categoryID) throws Exception;
    public native String getAppSetting(String url) throws Exception;
    public native String getExpired();
    public String getLiveCategories(String username, String password) throws Exception {
        return panel(username, password, "&action=get_live_categories");
    }
    public String getLiveStreams(String username, String password) throws Exception {
        return panel(username, password, "&action=get_live_streams");
    }
    public native String getLiveStreamsForCategory(String url, String streamNumber, String categoryID) throws Exception;
    public String getMovieCategories(String username, String password) throws Exception {
        return panel(username, password, "&action=get_vod_categories");
    }
    public String getMovies(String username, String password) throws Exception {
        return panel(username, password, "&action=get_vod_streams");
    }
    public native String getMoviesForCategory(String url, String streamNumber, String categoryID) throws Exception;
    public native String getSecondUrl();
    public String getSeries(String username, String password) throws Exception {
        return panel(username, password, "&action=get_series");
    }
    public String getSeriesCategories(String username, String password) throws Exception {
        return panel(username, password, "&action=get_series_categories");
    }
    public native String getSeriesForCategory(String url, String streamNumber, String categoryID) throws Exception;
    public String getSeriesInfo(String username, String password, String seriesID) throws Exception {
        return panel(username, password, "&action=get_series_info&series_id=" + URLEncoder.encode(seriesID, "UTF-8"));
    }
    public native String getShakUrl();
    public native String getShortEPG(String url, String streamNumber, String srtID, long limit) throws Exception;
    public native String getThirdUrl();
    public native String getToken();
    public native String getUrl();
    public native String getVodInfo(String url, String streamNumber, String vodID) throws Exception;
    public String login(String url) throws Exception {
        return get(url);
    }
    public String m3UPlaylist(String url) throws Exception {
        return get(url);
    }
    public native String m3UXtreamApi(String url, String userAgent) throws Exception;
    public native String macCmd(String url) throws Exception;
    public native String macGetOrderedList(String url) throws Exception;
    public native String macGetOrderedRadioList(String url) throws Exception;
    public native String macGetTokenApi(String url, String mac) throws Exception;
    public native String macGetVodCategory() throws Exception;
    public native String macGetVodOrderedList(String url) throws Exception;
    public String macPortal(String url) throws Exception {
        return get(System.getProperty("dotplayer.portal", Constants.init_url) + url);
    }
    public native String macSeriesCmd(String url, String seriesID) throws Exception;
    public native String macVodCmd(String url) throws Exception;
    public boolean setUrl(String url) {
        synchronized (servers) {
            servers.put(refnum, url);
        }
        return true;
    }
    public native String streaminyXML(String url) throws Exception;
    
    /**
     * Any two ApiClient instances compare equal, since no fields are compared. This matches the
     * constant hashCode below.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ApiClient)) {
            return false;
        }
        ApiClient that = (ApiClient)o;
        
        return true;
    }
    
    @Override public int hashCode() {
        // Hash of an empty array, the same value for every instance.
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ApiClient").append("{");
        
        return b.append("}").toString();
    }
    
    private static synchronized int __NewApiClient() {
        return ++lastRefnum;
    }

    /**
     * Asks the panel set with setUrl, as player_api.php does: the credentials, then the action.
     */
    private String panel(String username, String password, String action) throws Exception {
        String server;
        synchronized (servers) {
            server = servers.get(refnum);
        }
        return get(server + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8") + action);
    }

    /**
     * Returns the body of a GET, and throws when the request fails, as the Go side's error does.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
