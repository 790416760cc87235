package tv.usa.dotplayer.models;

/**
 * One programme of the panel's short EPG; the title comes base64-encoded.
 */
public class CatchUpEpg {
    /**
     * Still base64 here; getTitle returns it undecoded. start is kept as the string sent.
     */
    private String title;
    private String start;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }
}
