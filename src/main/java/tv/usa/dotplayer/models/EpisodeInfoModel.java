package tv.usa.dotplayer.models;

/**
 * The "info" object of a panel episode.
 */
public class EpisodeInfoModel {
    /**
     * Filled by Gson from the keys plot and duration, matched by field name.
     */
    private String plot;
    private String duration;
}
