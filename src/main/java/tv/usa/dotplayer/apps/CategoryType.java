/*
 * Names the three content kinds: live, vod and series.
 */
package tv.usa.dotplayer.apps;

public enum CategoryType {
    live, vod, series
}
