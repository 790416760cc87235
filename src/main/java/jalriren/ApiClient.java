package jalriren;

import go.Seq;

import java.util.Arrays;

/**
 * Java handle for an object that lives on the Go side. All state is held there, so this class
 * keeps only the reference number.
 */
public final class ApiClient implements Seq.Proxy {
    private final int refnum;
    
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
    public native String getLiveCategories(String url, String streamNumber) throws Exception;
    public native String getLiveStreams(String url, String streamNumber) throws Exception;
    public native String getLiveStreamsForCategory(String url, String streamNumber, String categoryID) throws Exception;
    public native String getMovieCategories(String url, String streamNumber) throws Exception;
    public native String getMovies(String url, String streamNumber) throws Exception;
    public native String getMoviesForCategory(String url, String streamNumber, String categoryID) throws Exception;
    public native String getSecondUrl();
    public native String getSeries(String url, String streamNumber) throws Exception;
    public native String getSeriesCategories(String url, String streamNumber) throws Exception;
    public native String getSeriesForCategory(String url, String streamNumber, String categoryID) throws Exception;
    public native String getSeriesInfo(String url, String streamNumber, String seriesID) throws Exception;
    public native String getShakUrl();
    public native String getShortEPG(String url, String streamNumber, String srtID, long limit) throws Exception;
    public native String getThirdUrl();
    public native String getToken();
    public native String getUrl();
    public native String getVodInfo(String url, String streamNumber, String vodID) throws Exception;
    public native String login(String url) throws Exception;
    public native String m3UPlaylist(String url) throws Exception;
    public native String m3UXtreamApi(String url, String userAgent) throws Exception;
    public native String macCmd(String url) throws Exception;
    public native String macGetOrderedList(String url) throws Exception;
    public native String macGetOrderedRadioList(String url) throws Exception;
    public native String macGetTokenApi(String url, String mac) throws Exception;
    public native String macGetVodCategory() throws Exception;
    public native String macGetVodOrderedList(String url) throws Exception;
    public native String macPortal(String url) throws Exception;
    public native String macSeriesCmd(String url, String seriesID) throws Exception;
    public native String macVodCmd(String url) throws Exception;
    public native boolean setUrl(String url);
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
    
    private static native int __NewApiClient();
}
