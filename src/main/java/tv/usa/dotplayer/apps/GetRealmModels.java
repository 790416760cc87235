/*
 * Reads and updates a locally stored catalogue of live channels, movies, series and episodes
 * through Realm queries, and hands the results back as plain lists. Public entry points such as
 * getLiveChannels, getMovieModels and getSeriesModels switch on a category id to pick a recent,
 * all, favourite or per-category query, and each of those queries filters by a case-insensitive
 * match on the name. Each query and write first calls getRealm, which opens an instance and stores
 * it in the shared static realm field, so that field holds the most recently opened instance.
 * Favourite and recent flags are changed inside transactions. Seasons are built by grouping
 * episodes through a static map that two helpers share.
 */
package tv.usa.dotplayer.apps;

import android.content.Context;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.EPGChannel;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.MovieModel;
import tv.usa.dotplayer.models.SeasonModel;
import tv.usa.dotplayer.models.SeriesModel;

public class GetRealmModels {

    /**
     * Reassigned by each query or write method before use, so it refers to whichever instance the
     * latest call opened.
     */
    public static Realm realm;
    /**
     * Working state for season grouping. getSeasonFromEpisodes replaces it with a new map before
     * addEpisodeToSeason fills it, so the two must run in that order.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;


    /**
     * Calls Realm.init on every use and rebuilds the same configuration, so the first caller needs
     * no prior setup. Because deleteRealmIfMigrationNeeded is set, a schema change that would need
     * a migration discards the stored data instead of failing. The configuration is also made the
     * default, and a fresh instance bound to it is returned.
     */
    static Realm getRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("IboTV.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config);
        return Realm.getInstance(config);
    }

    /**
     * The special ids route to the recent, all or favourite lists, and any other string is treated
     * as a category_id. A null myID makes the String switch throw NullPointerException.
     */
    public static List<EPGChannel> getLiveChannels(Context context, String myID, String searchQuery) {
        List<EPGChannel> epgChannelList;
        switch (myID) {
            case Constants.recent_id:
                epgChannelList = getRecentChannels(context, searchQuery);
                break;
            case Constants.all_id:
                epgChannelList = getAllChannels(context, searchQuery);
                break;
            case Constants.fav_id:
                epgChannelList = getFavChannels(context, searchQuery);
                break;
            default:
                epgChannelList = getChannelsByCategory(context, myID, searchQuery);
                break;
        }
        return epgChannelList;
    }

    /**
     * The live-channel sort preference picks the order. With 0 the query order is kept, 1 sorts by
     * name A to Z, and 2 sorts Z to A. Any other stored value leaves epgResults null, and the
     * method then returns an empty list.
     */
    public static List<EPGChannel> getAllChannels(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<EPGChannel> epgResults;
        final SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        switch (sharedPreferenceHelper.getSharedPreferenceLiveChannelSort()) {
            case 0:
                epgResults = realm.where(EPGChannel.class).contains("name", searchQuery, Case.INSENSITIVE).findAll();
                break;
            case 1:
                epgResults = realm.where(EPGChannel.class).contains("name", searchQuery, Case.INSENSITIVE).findAll().sort("name", Sort.ASCENDING);
                break;
            case 2:
                epgResults = realm.where(EPGChannel.class).contains("name", searchQuery, Case.INSENSITIVE).findAll().sort("name", Sort.DESCENDING);
                break;
            default:
                epgResults = null;
        }
        // The matches are copied into an ArrayList, so the returned list's membership no longer
        // follows later changes to the live RealmResults.
        if (epgResults != null)
            return new ArrayList<>(epgResults);
        else
            return new ArrayList<>();

    }

    /**
     * Ignores the sort preference, so favourites come back in query order.
     */
    private static List<EPGChannel> getFavChannels(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<EPGChannel> epgResults =
                realm.where(EPGChannel.class).equalTo("is_favorite", true).
                        contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(epgResults);
    }

    /**
     * Uses the same three-way sort preference as getAllChannels, limited to channels flagged
     * is_recent. An unknown preference value yields an empty list.
     */
    private static List<EPGChannel> getRecentChannels(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<EPGChannel> epgResults;
        final SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        switch (sharedPreferenceHelper.getSharedPreferenceLiveChannelSort()) {
            case 0:
                epgResults =
                        realm.where(EPGChannel.class)
                                .equalTo("is_recent", true)
                                .contains("name", searchQuery, Case.INSENSITIVE)
                                .findAll();
                break;
            case 1:
                epgResults =
                        realm.where(EPGChannel.class)
                                .equalTo("is_recent", true)
                                .contains("name", searchQuery, Case.INSENSITIVE)
                                .findAll().sort("name", Sort.ASCENDING);
                break;
            case 2:
                epgResults = realm.where(EPGChannel.class)
                        .equalTo("is_recent", true)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll().sort("name", Sort.DESCENDING);
                break;
            default:
                epgResults = null;
        }
        if (epgResults != null)
            return new ArrayList<>(epgResults);
        else
            return new ArrayList<>();
    }

    /**
     * Filters on category_id equal to myID, so a category with no channels, or an unmatched id,
     * gives an empty list. Sorting follows the same preference values as the other channel
     * queries.
     */
    private static List<EPGChannel> getChannelsByCategory(Context context, String myID,
                                                          String searchQuery) {
        realm = getRealm(context);

        RealmResults<EPGChannel> epgResults;
        final SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);
        switch (sharedPreferenceHelper.getSharedPreferenceLiveChannelSort()) {
            case 0:
                epgResults = realm.where(EPGChannel.class)
                        .equalTo("category_id", myID)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
                break;
            case 1:
                epgResults = realm.where(EPGChannel.class)
                        .equalTo("category_id", myID)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll().sort("name", Sort.ASCENDING);
                break;
            case 2:
                epgResults = realm.where(EPGChannel.class)
                        .equalTo("category_id", myID)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll().sort("name", Sort.DESCENDING);
                break;
            default:
                epgResults = null;
        }
        if (epgResults != null)
            return new ArrayList<>(epgResults);
        else
            return new ArrayList<>();
    }

    /**
     * The recent flag is only ever set to true here. No timestamp is stored, so recent channels
     * cannot be ordered by when they were watched, and an unknown stream_id changes nothing.
     */
    public static void setRecentChannel(Context context, final String mStream_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
            if (channel != null && !channel.isIs_recent()) {
                channel.setIs_recent(true);
            }
        });

    }

    /**
     * Toggles the flag, so calling it twice for the same stream_id restores the original state. A
     * stream_id with no match is ignored.
     */
    public static void setFavChannel(Context context, final String mStream_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            EPGChannel channel = realm.where(EPGChannel.class).equalTo("stream_id", mStream_id).findFirst();
            if (channel != null) {
                channel.setIs_favorite(!channel.is_favorite());
            }
        });
    }

    /**
     * Reuses getFavChannels with "" as the search text and keeps only each channel's name, in the
     * order that query returns.
     */
    public static List<String> getFavChannelNames(Context context) {
        List<String> favList = new ArrayList<>();
        List<EPGChannel> favChannels = getFavChannels(context, "");
        for (EPGChannel channel : favChannels) {
            favList.add(channel.getName());
        }
        return favList;
    }

    /**
     * The same dispatch as getLiveChannels, applied to movies. The movie queries do not read the
     * sort preference.
     */
    public static List<MovieModel> getMovieModels(Context context, String myID, String searchQuery) {
        List<MovieModel> movieModels;
        switch (myID) {
            case Constants.recent_id:
                movieModels = getRecentMovies(context, searchQuery);
                break;

            case Constants.all_id:
                movieModels = getAllMovies(context, searchQuery);
                break;

            case Constants.fav_id:
                movieModels = getFavMovies(context, searchQuery);
                break;

            default:
                movieModels = getMoviesByCategory(context, myID, searchQuery);
                break;
        }
        return movieModels;
    }

    /**
     * Newest first by the timestamp that setRecentMovies stores. For example, a movie saved with
     * recent_mil 2000 is listed before one saved with 1000. Calling sort before contains does not
     * change the result, because ordering applies to the final results.
     */
    private static List<MovieModel> getRecentMovies(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModelRealmResults =
                realm.where(MovieModel.class).equalTo("is_recent", true)
                        .sort("recent_mil", Sort.DESCENDING)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(movieModelRealmResults);
    }


    private static List<MovieModel> getAllMovies(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModelRealmResults =
                realm.where(MovieModel.class)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(movieModelRealmResults);
    }


    /**
     * Takes no search text and returns every movie. M3U playlists are ordered by "num" and other
     * sources by "added", both descending, so the highest value comes first.
     */
    public static List<MovieModel> getRecentlyAddedMovies(Context context) {
        realm = getRealm(context);
        RealmResults<MovieModel> results;
        final SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);

        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            results = realm.where(MovieModel.class)
                    .sort("num", Sort.DESCENDING)
                    .findAll();
        } else {
            results = realm.where(MovieModel.class)
                    .sort("added", Sort.DESCENDING)
                    .findAll();
        }
        return new ArrayList<>(results);
    }

    private static List<MovieModel> getFavMovies(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModelRealmResults =
                realm.where(MovieModel.class)
                        .equalTo("is_favorite", true)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(movieModelRealmResults);
    }

    private static List<MovieModel> getMoviesByCategory(Context context, String myID, String searchQuery) {
        realm = getRealm(context);
        RealmResults<MovieModel> movieModelRealmResults =
                realm.where(MovieModel.class)
                        .equalTo("category_id", myID)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(movieModelRealmResults);
    }

    /**
     * Flips is_favorite for the first movie whose stream_id matches. If nothing matches, nothing
     * changes.
     */
    public static void setFavMovie(Context context, final String stream_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            MovieModel movieModel = realm.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null)
                movieModel.setIs_favorite(!movieModel.isIs_favorite());
        });
    }

    /**
     * Sets the recent flag and overwrites the timestamp, so replaying a movie moves it back to the
     * top of getRecentMovies.
     */
    public static void setRecentMovies(Context context, final String stream_id, final long recent_mil) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            MovieModel movieModel = realm.where(MovieModel.class).equalTo("stream_id", stream_id).findFirst();
            if (movieModel != null) {
                movieModel.setIs_recent(true);
                movieModel.setRecent_mil(recent_mil);
            }
        });
    }

    /**
     * Matches on both series and season names, not ids, so two series that share a name would have
     * their episodes merged here.
     */
    public static List<EpisodeModel> getEpisodesBySeason(Context context, String seriesName, String seasonName) {
        realm = getRealm(context);

        RealmResults<EpisodeModel> episodeModelRealmResults = realm.where(EpisodeModel.class)
                .equalTo("series_name", seriesName)
                .equalTo("season_name", seasonName)
                .findAll();
        return new ArrayList<>(episodeModelRealmResults);
    }

    /**
     * Dispatches on the category's id. Only the per-category branch needs the whole CategoryModel,
     * because the M3U case reads its name.
     */
    public static List<SeriesModel> getSeriesModels(Context context, CategoryModel categoryModel, String searchQuery) {
        List<SeriesModel> seriesModels;
        switch (categoryModel.getId()) {
            case Constants.recent_id:
                seriesModels = getRecentSeries(context, searchQuery);
                break;
            case Constants.all_id:
                seriesModels = getAllSeries(context, searchQuery);
                break;
            case Constants.fav_id:
                seriesModels = getFavSeries(context, searchQuery);
                break;
            default:
                seriesModels = getSeriesByCategory(context, categoryModel, searchQuery);
                break;
        }
        return seriesModels;
    }

    private static List<SeriesModel> getRecentSeries(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class)
                .equalTo("is_recent", true)
                .contains("name", searchQuery, Case.INSENSITIVE)
                .findAll();
        return new ArrayList<>(seriesModels);
    }

    private static List<SeriesModel> getAllSeries(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<SeriesModel> seriesModels = realm.where(SeriesModel.class)
                .contains("name", searchQuery, Case.INSENSITIVE)
                .findAll();
        return new ArrayList<>(seriesModels);
    }

    private static List<SeriesModel> getFavSeries(Context context, String searchQuery) {
        realm = getRealm(context);
        RealmResults<SeriesModel> seriesModelRealmResults =
                realm.where(SeriesModel.class).equalTo("is_favorite", true)
                        .contains("name", searchQuery, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(seriesModelRealmResults);
    }

    /**
     * Chooses both the field to filter on and its value from the playlist type, then applies the
     * name search given in mykey.
     */
    private static List<SeriesModel> getSeriesByCategory(Context context,
                                                         CategoryModel categoryModel,
                                                         String mykey) {
        String categoryValue;
        String categoryField;

        final SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(context);

        // M3U playlists match series by category name (the part after the "!@#%" separator)
        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            categoryField = "category_name";
            categoryValue = categoryModel.getName();
            // Only the text between the first and second separator is kept. For example,
            // "Live!@#%Drama" becomes "Drama", and "A!@#%B!@#%C" becomes "B". A name with nothing
            // after the separator, such as "Live!@#%", gives "".
            if (categoryValue.contains("!@#%")) {
                // The -1 limit keeps trailing empty strings. Without it, "Live!@#%" would split
                // into a single element and index 1 would throw.
                categoryValue = categoryValue.split("!@#%", -1)[1];
            }
        } else {
            categoryField = "category_id";
            categoryValue = categoryModel.getId();
        }


        realm = getRealm(context);
        RealmResults<SeriesModel> seriesModelRealmResults =
                realm.where(SeriesModel.class).equalTo(categoryField, categoryValue)
                        .contains("name", mykey, Case.INSENSITIVE)
                        .findAll();
        return new ArrayList<>(seriesModelRealmResults);
    }

    /**
     * series_id must match a stored series, because the findFirst result is dereferenced without a
     * null check inside the transaction.
     */
    public static void setFavSeries(Context context, final String series_id) {
        realm = getRealm(context);
        realm.executeTransaction(realm -> {
            SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("series_id", series_id).findFirst();
            seriesModel.setIs_favorite(!seriesModel.isIs_favorite());
        });
    }

    /**
     * Loads every episode whose series_name equals the series' name and groups them into seasons.
     */
    public static List<SeasonModel> getSeasonBySeries(Context context, SeriesModel seriesModel) {
        realm = getRealm(context);

        RealmResults<EpisodeModel> episodeModels =
                realm.where(EpisodeModel.class).equalTo("series_name", seriesModel.getName()).findAll();
        return getSeasonFromEpisodes(new ArrayList<>(episodeModels));
    }

    /**
     * Groups the episodes by season_name, then walks the names through a TreeSet so seasons come
     * out in natural string order. For example, "Season 1", "Season 10" and "Season 2" come out in
     * that order, not by number. Season names must be non-null, because a TreeSet with natural
     * ordering rejects null keys.
     */
    private static List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> episodeModels) {
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel episode : episodeModels) {
            addEpisodeToSeason(episode);
        }

        TreeSet<String> keys = new TreeSet<>(episodeModelHashMap.keySet());

        List<SeasonModel> seasonModelList = new ArrayList<>();

        for (String key : keys) {
            List<EpisodeModel> episodeList = episodeModelHashMap.get(key);
            // Each list in the map receives at least one episode when it is created, so this check
            // always passes for keys from the map.
            if (episodeList != null && episodeList.size() > 0) {
                SeasonModel seasonModel = new SeasonModel();
                seasonModel.setName(key);
                // A season takes its category from its first episode. Within a season, episodes
                // keep the order in which the query returned them.
                seasonModel.setCategory_name(episodeList.get(0).getCategory_name());
                seasonModel.setEpisodeModels(episodeList);
                seasonModelList.add(seasonModel);
            }
        }
        return seasonModelList;
    }

    /**
     * Gets or creates the list for the episode's season and appends the episode. It relies on
     * episodeModelHashMap having already been created by getSeasonFromEpisodes.
     */
    private static void addEpisodeToSeason(EpisodeModel episode) {
        String key = episode.getSeason_name();

        List<EpisodeModel> episodelist = episodeModelHashMap.get(key);
        if (episodelist == null) {
            episodelist = new ArrayList<>();
        }

        episodelist.add(episode);

        // Storing the list is needed only when it was newly created. Re-storing an existing list
        // replaces it with the same object.
        episodeModelHashMap.put(key, episodelist);

    }


}
