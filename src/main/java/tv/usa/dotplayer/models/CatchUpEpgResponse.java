/*
 * Gson fills epg_listings from the key of that name; without the key it stays null.
 */
package tv.usa.dotplayer.models;

import java.util.List;

/**
 * The panel's get_short_epg answer.
 */
public class CatchUpEpgResponse {
    private List<CatchUpEpg> epg_listings;

    public List<CatchUpEpg> getEpg_listings() {
        return epg_listings;
    }
}
