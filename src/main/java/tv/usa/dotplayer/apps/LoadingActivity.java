/*
 * Loads a playlist into the Realm store and the category lists into preferences, from either a
 * panel login URL or an M3U file. Each entry point hands its loader to load, which runs it on a
 * new thread, catches any exception and posts doNextTask to the UI thread with whether the loader
 * finished. Both loaders build lists of channels, movies, series and episodes, then call
 * replaceContent, which empties the store and inserts them in one transaction, and saveCategories,
 * which saves each category list behind All and Favorites. The URL is saved before anything is
 * fetched, so a failed load still leaves it as the saved playlist.
 */
package tv.usa.dotplayer.apps;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jalriren.ApiClient;
import org.json.JSONObject;

import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.EPGChannel;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.MovieModel;
import tv.usa.dotplayer.models.SeriesModel;

/**
 * Base of the screens that load a playlist into the store. A load runs off the UI thread and ends
 * with doNextTask on the UI thread: true when the playlist is loaded, false on any failure.
 */
public class LoadingActivity extends AppCompatActivity {

    /**
     * M3U episode names end in " S01 E02".
     */
    private static final Pattern EPISODE_NAME = Pattern.compile("(.*) S(\\d+) E(\\d+)");

    /**
     * Loads a panel playlist, a URL holding the username and password, through the panel's API.
     */
    protected void goToLogin(String url) {
        load(() -> loadPanel(url));
    }

    /**
     * Loads a plain M3U playlist, replacing everything the last load stored.
     */
    protected void reloadM3UData(String url) {
        load(() -> loadM3U(url));
    }

    /**
     * Empty here, so a screen that does not override it gets no signal that the load ended.
     */
    protected void doNextTask(boolean is_success) {
    }

    private void load(Loader loader) {
        new Thread(() -> {
            // Set only after the loader returns, so any exception, checked or runtime, reports
            // false.
            boolean is_success = false;
            try {
                loader.load();
                is_success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copied into a new local because the lambda posted below may capture only effectively
            // final variables, and is_success is reassigned above.
            boolean result = is_success;
            // doNextTask runs on the UI thread so subclasses can touch views; the store itself was
            // written on this worker thread.
            runOnUiThread(() -> doNextTask(result));
        }).start();
    }

    /**
     * Lets load take lambdas whose bodies throw checked exceptions, which Runnable does not allow.
     */
    private interface Loader {
        void load() throws Exception;
    }

    private void loadPanel(String url) throws Exception {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceM3U(url);
        Uri uri = Uri.parse(url);
        String server = uri.getScheme() + "://" + uri.getAuthority();
        String username = uri.getQueryParameter("username");
        String password = uri.getQueryParameter("password");

        ApiClient apiClient = DotPlayerAPP.getInstance().getApiClient();
        apiClient.setUrl(server);
        // The answer must hold a user_info object with an int auth, or the JSON calls throw and
        // the load fails like a refused login.
        JSONObject login = new JSONObject(apiClient.login(server + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)));
        // Server, username and password are saved only after this check, so a refused login keeps
        // the earlier credentials.
        if (login.getJSONObject("user_info").getInt("auth") == 0) {
            throw new Exception("The panel refused the login");
        }
        sharedPreferenceHelper.setSharedPreferenceServerUrl(server);
        sharedPreferenceHelper.setSharedPreferenceUsername(username);
        sharedPreferenceHelper.setSharedPreferencePassword(password);

        Gson gson = new Gson();
        // The six lists are fetched and parsed one after another on this thread; a failure in any
        // of them throws before replaceContent, so the store keeps its old content.
        List<CategoryModel> live_categories = gson.fromJson(apiClient.getLiveCategories(username, password), new TypeToken<List<CategoryModel>>() {}.getType());
        List<CategoryModel> vod_categories = gson.fromJson(apiClient.getMovieCategories(username, password), new TypeToken<List<CategoryModel>>() {}.getType());
        List<CategoryModel> series_categories = gson.fromJson(apiClient.getSeriesCategories(username, password), new TypeToken<List<CategoryModel>>() {}.getType());
        List<EPGChannel> channels = gson.fromJson(apiClient.getLiveStreams(username, password), new TypeToken<List<EPGChannel>>() {}.getType());
        List<MovieModel> movies = gson.fromJson(apiClient.getMovies(username, password), new TypeToken<List<MovieModel>>() {}.getType());
        List<SeriesModel> series = gson.fromJson(apiClient.getSeries(username, password), new TypeToken<List<SeriesModel>>() {}.getType());
        // Panel episodes are asked for per series when its seasons are shown.
        replaceContent(sharedPreferenceHelper, channels, movies, series, new ArrayList<>());
        saveCategories(sharedPreferenceHelper, live_categories, vod_categories, series_categories);
    }

    /**
     * Each #EXTINF entry goes by its URL: /movie/ to movies, /series/ to episodes of the series
     * named before " S01 E02", anything else to live channels. Each group-title is a category.
     */
    private void loadM3U(String url) throws Exception {
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(this);
        sharedPreferenceHelper.setSharedPreferenceM3U(url);
        // The whole playlist is read into one string before parsing starts.
        String playlist = DotPlayerAPP.getInstance().getApiClient().m3UPlaylist(url);
        // Leading whitespace is ignored; any other start, such as an HTML error page, fails the
        // load before the store is touched.
        if (!playlist.trim().startsWith("#EXTM3U")) {
            throw new Exception("Not an M3U playlist");
        }

        // A LinkedHashSet keeps each group once, in the order first seen, which becomes the order
        // of the saved categories.
        Set<String> live_groups = new LinkedHashSet<>();
        Set<String> vod_groups = new LinkedHashSet<>();
        Set<String> series_groups = new LinkedHashSet<>();
        List<EPGChannel> channels = new ArrayList<>();
        List<MovieModel> movies = new ArrayList<>();
        // Keyed by series name so the many episode lines of one series make a single SeriesModel,
        // kept in first-seen order.
        Map<String, SeriesModel> series = new LinkedHashMap<>();
        List<EpisodeModel> episodes = new ArrayList<>();
        // A non-null name marks a pending entry: an #EXTINF line sets it and the URL line after it
        // clears it, so logo and group are only read together with the name they came with.
        String name = null, logo = "", group = "";
        // Splits on both LF and CRLF line ends.
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                // The name follows the comma after the last attribute.
                name = line.substring(line.indexOf(',', Math.max(line.lastIndexOf('"'), 0)) + 1).trim();
                // A missing attribute gives "", so an entry without group-title lands in a
                // category named "".
                logo = getAttribute(line, "tvg-logo");
                group = getAttribute(line, "group-title");
            } else if (name != null && !line.isEmpty() && !line.startsWith("#")) {
                // The URL path picks the kind; a URL holding both /movie/ and /series/ counts as a
                // movie because this test comes first.
                if (line.contains("/movie/")) {
                    vod_groups.add(group);
                    // num counts from 1 in playlist order and also becomes stream_id; movies and
                    // channels keep separate counters.
                    movies.add(new MovieModel(movies.size() + 1, name, logo, group, line));
                } else if (line.contains("/series/")) {
                    series_groups.add(group);
                    // Example: "Friends S02 E05" gives series "Friends" and "Season 2", the
                    // leading zero dropped by parseInt; a name that does not match is its own
                    // series in Season 1.
                    Matcher matcher = EPISODE_NAME.matcher(name);
                    boolean is_episode = matcher.matches();
                    String series_name = is_episode ? matcher.group(1) : name;
                    String season_name = "Season " + (is_episode ? Integer.parseInt(matcher.group(2)) : 1);
                    // The first episode seen sets the series' logo and group; later episodes of it
                    // change neither.
                    if (!series.containsKey(series_name)) {
                        // The group goes in as both category id and category name, matching
                        // getCategories, which uses the group as the id.
                        series.put(series_name, new SeriesModel(series_name, logo, group, group));
                    }
                    episodes.add(new EpisodeModel(name, line, series_name, season_name, group));
                } else {
                    live_groups.add(group);
                    channels.add(new EPGChannel(channels.size() + 1, name, logo, group, line));
                }
                // Clears the pending entry, so a second URL line before the next #EXTINF is
                // skipped.
                name = null;
            }
        }
        // Only this path stores episodes; the panel path passes an empty list.
        replaceContent(sharedPreferenceHelper, channels, movies, new ArrayList<>(series.values()), episodes);
        saveCategories(sharedPreferenceHelper, getCategories(live_groups), getCategories(vod_groups), getCategories(series_groups));
    }

    private static String getAttribute(String line, String attribute) {
        // The attribute name goes into the regex unescaped; the value stops at the first quote,
        // and find takes the first match on the line, so tvg-logo="a.png" gives "a.png".
        Matcher matcher = Pattern.compile(attribute + "=\"([^\"]*)\"").matcher(line);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * An M3U group's name is also its category id.
     */
    private static List<CategoryModel> getCategories(Set<String> groups) {
        List<CategoryModel> categories = new ArrayList<>();
        for (String group : groups) {
            // Id and name are equal because M3U groups have no separate id; this matches the group
            // each M3U channel and movie holds as category_id.
            categories.add(new CategoryModel(group, group));
        }
        return categories;
    }

    /**
     * Replaces the store's content; the channels named in the saved favourites stay favourites.
     */
    private void replaceContent(SharedPreferenceHelper sharedPreferenceHelper, List<EPGChannel> channels, List<MovieModel> movies,
                                List<SeriesModel> series, List<EpisodeModel> episodes) {
        // Favourites are matched by channel name, so a renamed channel loses its mark and every
        // channel sharing a favourite's name gets it.
        List<String> favorites = sharedPreferenceHelper.getSharedPreferenceFavoriteChannels();
        for (EPGChannel channel : channels) {
            if (favorites.contains(channel.getName()))
                channel.setIs_favorite(true);
        }
        Realm realm = GetRealmModels.getRealm(this);
        // deleteAll empties every class in the Realm, not only these four; the inserts share its
        // transaction, so a failure inside leaves the old content.
        realm.executeTransaction(r -> {
            r.deleteAll();
            r.insert(channels);
            r.insert(movies);
            r.insert(series);
            r.insert(episodes);
        });
    }

    /**
     * Each saved list begins with the synthetic All and Favorites categories.
     */
    private static void saveCategories(SharedPreferenceHelper sharedPreferenceHelper, List<CategoryModel> live_categories,
                                       List<CategoryModel> vod_categories, List<CategoryModel> series_categories) {
        sharedPreferenceHelper.setSharedLiveCategory(withSyntheticCategories(live_categories));
        sharedPreferenceHelper.setSharedVodCategory(withSyntheticCategories(vod_categories));
        sharedPreferenceHelper.setSharedSeriesCategory(withSyntheticCategories(series_categories));
    }

    private static List<CategoryModel> withSyntheticCategories(List<CategoryModel> categories) {
        List<CategoryModel> categoryModels = new ArrayList<>();
        // These two come first in each saved list, so real categories start at index 2, and an
        // empty list still saves two entries.
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.All));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        categoryModels.addAll(categories);
        return categoryModels;
    }
}
