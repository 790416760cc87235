// Stand-in for gomobile's go.Seq, the bridge that keeps Go objects alive while their Java handles
// live. With the Go side written in Java (see jalriren.ApiClient) there is nothing to keep alive.
package go;

public class Seq {
    public interface Proxy {
        int incRefnum();
    }

    /**
     * This stub does nothing here. gomobile's Seq frees the Go reference once the proxy is garbage
     * collected.
     */
    public static void trackGoRef(int refnum, Proxy proxy) {
    }

    public static void incGoRef(int refnum, Proxy proxy) {
    }
}
