/*
 * Stores and reloads the app's settings and cached lists in one private Android preferences file
 * named by PREF_FILE. Scalars such as sort order, time format and login fields go through the
 * typed put/get calls, and lists and models are turned into JSON text with Gson and parsed back
 * with a TypeToken. Many keys have the static USER_ID appended, so each playlist source keeps its
 * own favorites, categories, hidden categories, positions and dates. setSharedPreferenceM3U is the
 * only method shown that assigns USER_ID, and the per-source getters and setters read whatever
 * value it holds at the time of the call. Every getter catches any exception and returns a fixed
 * default, so a missing, mistyped or corrupt entry never reaches the caller as an error.
 */
package tv.usa.dotplayer.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.PositionModel;
import tv.usa.dotplayer.utils.Utils;

/**
 * Holds no state of its own besides the preferences handle and a Gson instance, so any number of
 * helpers built from a Context read and write the same stored values.
 */
public class SharedPreferenceHelper {
    /**
     * Set once in the constructor and used by every getter and setter; all keys below live in this
     * single file.
     */
    private SharedPreferences settings;
    private static final String PREF_FILE = "PREF";
    private static final String SERVER_URL = "server_url";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String IS_M3U = "is_m3u";
    private static final String LIVE_FAVORITE = "live_favorite";
    private static final String EXPIRE_DATE = "expire_date";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String AUTO_START = "auto_start";
    private static final String PIN_CODE = "pin_code";
    private static final String EXTERNAL_PLAYER = "external_player";
    private static final String M3U_URL = "m3u_url";
    private static final String CHANNEL_POS = "live_channel_pos";
    private static final String LIVE_CATEGORY_POS = "live_category_pos";
    private static final String VOD_CATEGORY_POS = "vod_category_pos";
    private static final String SERIES_CATEGORY_POS = "series_category_pos";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String POSITION_MODEL = "position_model";
    private static final String LAST_PLAYLIST_DATE = "last_playlist_date";
    private static final String LAST_PLAYLIST_POSITION = "last_playlist_position";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_categories";
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_categories";
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_categories";
    private static final String CURRENT_MOVIES = "current_movies";
    private static final String LAST_M3U_DATE = "LastM3uDate";
    private static final String LAST_EPG_DATE = "last_epg_date";
    private static final String APP_INFO = "app_info";
    private static final String LIVE_CHANNEL_SORT = "live_channel_sort";
    private static final String TIME_FORMAT = "time_format";
    /**
     * Public and static, so it is shared by all helper instances and can be changed from outside.
     * While it is still null, Java string concatenation turns a key such as "live_favorite" +
     * USER_ID into "live_favoritenull", so values saved before it is set go to their own separate
     * keys.
     */
    public static String USER_ID;


    /**
     * Only this app can read the file.
     */
    public SharedPreferenceHelper(Context context) {
        // Within one process Android returns the same SharedPreferences object for the same file
        // name, so writes made through one helper are visible through another.
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Instance field initializers run before the constructor body, so gson is ready for any method
     * call after construction.
     */
    Gson gson = new Gson();

    /**
     * Takes a raw key, so per-source entries are only removed if the caller passes the full key
     * including the USER_ID suffix.
     */
    public void deleteSharedPreference(String _key_name) {
        settings.edit().remove(_key_name).apply();
    }

    /**
     * Saves the whole list as one JSON string under the per-source key and replaces any earlier
     * list rather than merging with it.
     */
    public void setSharedPreferencePositionModel(List<PositionModel> positionModels) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(POSITION_MODEL + USER_ID, gson.toJson(positionModels));
        settings_editor.apply();
        // apply queues the write in the background; the commit that follows on the same editor
        // writes synchronously, so this call blocks until the data is on disk.
        settings_editor.commit();
    }

    /**
     * Starts from an empty list, so an absent key, an empty string or JSON that fails to parse all
     * give an empty list. If the stored text is the JSON literal null, which Gson writes for a
     * null list, fromJson returns null and that null is passed back.
     */
    public List<PositionModel> getSharedPreferencePositionModel(){
        List<PositionModel> positionModel = new ArrayList<>();
        try {
            String model = settings.getString(POSITION_MODEL + USER_ID, "");
            // getString returns the "" default when the key is absent, so this check skips parsing
            // on a fresh install.
            if (model!= null && !model.isEmpty()) {
                positionModel = gson.fromJson(model, new TypeToken<List<PositionModel>>(){}.getType());
            }
        }catch (Exception e){}
        return positionModel;
    }

    /**
     * Stored under a fixed key without USER_ID, so one app-info record is kept no matter which
     * playlist source is active.
     */
    public void setSharedPreferenceAppInfo(AppInfoModel appInfoModel) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(APP_INFO, gson.toJson(appInfoModel));
        settings_editor.apply();
        settings_editor.commit();
    }

    /**
     * Unlike the list getters, returns null rather than an empty object when nothing is stored or
     * the JSON cannot be parsed, so callers must check for null.
     */
    public AppInfoModel getSharedPreferenceAppInfo() {
        try {
            String model = settings.getString(APP_INFO, "");
            if (model!= null && !model.isEmpty()) {
                return gson.fromJson(model, new TypeToken<AppInfoModel>(){}.getType());
            }
        }catch (Exception e){}
        return null;
    }

    /**
     * Uses only apply, so the value is written in the background and this call does not wait for
     * the disk.
     */
    public void setSharedPreferenceLiveChannelSort(int sort) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(LIVE_CHANNEL_SORT, sort);
        settings_editor.apply();
    }

    /**
     * getInt throws ClassCastException when the key holds another type; the catch turns that into
     * the default 0, which is also what a fresh install returns.
     */
    public int getSharedPreferenceLiveChannelSort() {
        try {
            return settings.getInt(LIVE_CHANNEL_SORT, 0);
        }catch (Exception e){}
        return 0;
    }

    public void setSharedPreferenceMacAddress(String macAddress) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(MAC_ADDRESS, macAddress);
        settings_editor.apply();
    }

    /**
     * Returns "" when nothing has been stored under this key.
     */
    public String getSharedPreferenceMacAddress() {
        try {
            return settings.getString(MAC_ADDRESS, "");
        }catch (Exception e){}
        return "";
    }

    public void setSharedPreferenceLanguagePosition(int languagePos) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(LANGUAGE_POSITION, languagePos);
        settings_editor.apply();
    }

    /**
     * Defaults to -1 rather than 0, so callers can tell that no choice was ever saved; 0 would be
     * a real stored position.
     */
    public int getSharedPreferenceLanguagePosition() {
        try {
            return settings.getInt(LANGUAGE_POSITION, -1);
        }catch (Exception e){}
        return -1;
    }

    /**
     * Stored as an int, so any int the caller passes is kept as is; the getter returns 0 when
     * nothing was saved.
     */
    public void setSharedPreferenceTimeFormat(int isUS) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(TIME_FORMAT, isUS);
        settings_editor.apply();
    }

    public int getSharedPreferenceTimeFormat() {
        try {
            return settings.getInt(TIME_FORMAT, 0);
        }catch (Exception e){}
        return 0;
    }

    public void setSharedPreferenceServerUrl(String serverUrl) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(SERVER_URL, serverUrl);
        settings_editor.apply();
    }

    /**
     * The null check covers a stored null; in normal use getString already supplies "" when the
     * key is missing, so callers always get a non-null string.
     */
    public String getSharedPreferenceServerUrl() {
        try {
            String url = settings.getString(SERVER_URL, "");
            if (url == null) return "";
            return url;
        }catch (Exception e){}
        return "";
    }

    /**
     * Keyed per source, so switching USER_ID shows a different favorites list instead of mixing
     * the lists of two sources.
     */
    public void setSharedPreferenceFavoriteChannels(List<String> favChannels) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(LIVE_FAVORITE + USER_ID, gson.toJson(favChannels));
        settings_editor.apply();
        settings_editor.commit();
    }

    /**
     * Same parse-or-empty rule as the position list: missing or unreadable data yields an empty
     * list, and the stored JSON null yields null.
     */
    public List<String> getSharedPreferenceFavoriteChannels(){
        List<String> favoriteChannels = new ArrayList<>();
        try {
            String model = settings.getString(LIVE_FAVORITE + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                favoriteChannels = gson.fromJson(model, new TypeToken<List<String>>(){}.getType());
            }
        }catch (Exception e){}
        return favoriteChannels;
    }

    /**
     * Stored with putLong; the getter returns 0 when no date was ever saved, so callers can treat
     * 0 as unknown.
     */
    public void setSharedPreferenceExpireDate(long expireDate) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putLong(EXPIRE_DATE, expireDate);
        settings_editor.apply();
    }

    public long getSharedPreferenceExpireDate() {
        try {
            return settings.getLong(EXPIRE_DATE, 0);
        }catch (Exception e){}
        return 0;
    }

    /**
     * Username and password use fixed keys without USER_ID, so only one login is kept regardless
     * of the active source.
     */
    public void setSharedPreferenceUsername(String username) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(USERNAME, username);
        settings_editor.apply();
    }

    public String getSharedPreferenceUsername() {
        try {
            String username = settings.getString(USERNAME, "");
            if (username == null) return "";
            return username;
        }catch (Exception e){}
        return "";
    }

    public void setSharedPreferencePassword(String password) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(PASSWORD, password);
        settings_editor.apply();
    }

    public String getSharedPreferencePassword() {
        try {
            String password = settings.getString(PASSWORD, "");
            if (password == null) return "";
            return password;
        }catch (Exception e){}
        return "";
    }

    /**
     * A boolean flag with a false default, so a fresh install reads as not using M3U until this is
     * set.
     */
    public void setSharedPreferenceISM3U(boolean isM3U) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putBoolean(IS_M3U, isM3U);
        settings_editor.apply();
    }

    public boolean getSharedPreferenceISM3U() {
        try {
            return settings.getBoolean(IS_M3U, false);
        }catch (Exception e){}
        return false;
    }

    /**
     * Updates USER_ID before saving, so every per-source call made after this one uses the new
     * suffix. For example, calling this with a different URL makes
     * getSharedPreferenceFavoriteChannels read under LIVE_FAVORITE plus the new value of
     * Utils.getM3uDomain, leaving the old source's list in place under its old key.
     */
    public void setSharedPreferenceM3U(String url) {
        // Only the static field is changed here; the suffix itself is not persisted, so after a
        // restart USER_ID is null until this method runs again.
        USER_ID = Utils.getM3uDomain(url);
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(M3U_URL, url);
        settings_editor.apply();
    }

    public String getSharedPreferenceM3U() {
        try {
            String url = settings.getString(M3U_URL, "");
            if (url == null) return "";
            return url;
        }catch (Exception e){}
        return "";
    }

    /**
     * The three category getters follow the same pattern and differ only in their key; each
     * returns an empty list when nothing is stored for the current USER_ID.
     */
    public List<CategoryModel> getSharedVodCategoryModels(){
        List<CategoryModel> categories = new ArrayList<>();
        try {
            String model = settings.getString(VOD_CATEGORY + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                categories = gson.fromJson(model, new TypeToken<List<CategoryModel>>(){}.getType());
            }
        }catch (Exception e){}
        return categories;
    }

    /**
     * Saves the whole list under the per-source key, and getSharedPreferenceVodCategoryPos later
     * uses the size of this list to check a stored position.
     */
    public void setSharedVodCategory(List<CategoryModel> vodModel) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(VOD_CATEGORY + USER_ID, gson.toJson(vodModel));
        settings_editor.apply();
        settings_editor.commit();
    }

    /**
     * getSharedPreferenceLiveCategoryPos relies on this list's length, so saving a shorter list
     * can make a stored live position fall back to 0.
     */
    public void setSharedLiveCategory(List<CategoryModel> liveModel) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(LIVE_CATEGORY + USER_ID, gson.toJson(liveModel));
        settings_editor.apply();
        settings_editor.commit();
    }

    public List<CategoryModel> getSharedLiveCategoryModels(){
        List<CategoryModel> categories = new ArrayList<>();
        try {
            String model = settings.getString(LIVE_CATEGORY + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                categories = gson.fromJson(model, new TypeToken<List<CategoryModel>>(){}.getType());
            }
        }catch (Exception e){}
        return categories;
    }

    /**
     * Series categories are kept per source like the VOD and live lists, and
     * getSharedPreferenceSeriesCategoryPos uses their count.
     */
    public void setSharedSeriesCategory(List<CategoryModel> seriesModel) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(SERIES_CATEGORY + USER_ID, gson.toJson(seriesModel));
        settings_editor.apply();
        settings_editor.commit();
    }

    public List<CategoryModel> getSharedSeriesCategoryModels(){
        List<CategoryModel> categories = new ArrayList<>();
        try {
            String model = settings.getString(SERIES_CATEGORY + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                categories = gson.fromJson(model, new TypeToken<List<CategoryModel>>(){}.getType());
            }
        }catch (Exception e){}
        return categories;
    }

    /**
     * Saved as plain text, so the format is whatever the caller passes; nothing here parses or
     * checks it.
     */
    public void setSharedPreferenceLastPlaylistDate(String lastPlaylistDate) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(LAST_PLAYLIST_DATE + USER_ID, lastPlaylistDate);
        settings_editor.apply();
    }

    /**
     * Both a missing key and a stored empty string give "", so callers cannot tell the two apart.
     */
    public String getSharedPreferenceLastPlaylistDate() {
        try {
            String lastPlaylistDate = settings.getString(LAST_PLAYLIST_DATE + USER_ID, "");
            if (lastPlaylistDate != null && !lastPlaylistDate.isEmpty())
                return lastPlaylistDate;
        }catch (Exception e){}
        return "";
    }

    /**
     * Uses its own key, separate from the playlist date, but shares the same per-source suffix.
     */
    public void setSharedPreferenceLastM3uDate(String lastPlaylistDate) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(LAST_M3U_DATE + USER_ID, lastPlaylistDate);
        settings_editor.apply();
    }

    public String getSharedPreferenceLastM3uDate() {
        try {
            String lastPlaylistDate = settings.getString(LAST_M3U_DATE + USER_ID, "");
            if (lastPlaylistDate != null && !lastPlaylistDate.isEmpty())
                return lastPlaylistDate;
        }catch (Exception e){}
        return "";
    }

    /**
     * Not suffixed with USER_ID, so a single index is kept for all sources.
     */
    public void setSharedPreferenceLastPlaylistPosition(int lastPlaylistPosition) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(LAST_PLAYLIST_POSITION, lastPlaylistPosition);
        settings_editor.apply();
    }

    public int getSharedPreferenceLastPlaylistPosition() {
        try {
            return settings.getInt(LAST_PLAYLIST_POSITION, 0);
        }catch (Exception e){}
        return 0;
    }

    /**
     * The three invisible-category setters store ID lists per source; each call replaces the whole
     * list, so callers must pass every hidden ID, not only the newly added one.
     */
    public void setSharedPreferenceInvisibleVodCategory(List<String> ids) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(INVISIBLE_VOD_CATEGORIES + USER_ID, gson.toJson(ids));
        settings_editor.apply();
        settings_editor.commit();
    }

    public void setSharedPreferenceInvisibleLiveCategory(List<String> ids) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(INVISIBLE_LIVE_CATEGORIES + USER_ID, gson.toJson(ids));
        settings_editor.apply();
        settings_editor.commit();
    }

    public void setSharedPreferenceInvisibleSeriesCategory(List<String> ids) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(INVISIBLE_SERIES_CATEGORIES + USER_ID, gson.toJson(ids));
        settings_editor.apply();
        settings_editor.commit();
    }

    /**
     * Returns an empty list when nothing is hidden or the stored JSON cannot be read, so callers
     * can treat absence as no hidden categories.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory(){
        List<String> categories = new ArrayList<>();
        try {
            String model = settings.getString(INVISIBLE_VOD_CATEGORIES + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                categories = gson.fromJson(model, new TypeToken<List<String>>(){}.getType());
            }
        }catch (Exception e){}
        return categories;
    }

    public List<String> getSharedPreferenceInvisibleLiveCategory(){
        List<String> categories = new ArrayList<>();
        try {
            String model = settings.getString(INVISIBLE_LIVE_CATEGORIES + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                categories = gson.fromJson(model, new TypeToken<List<String>>(){}.getType());
            }
        }catch (Exception e){}
        return categories;
    }

    public List<String> getSharedPreferenceInvisibleSeriesCategory(){
        List<String> categories = new ArrayList<>();
        try {
            String model = settings.getString(INVISIBLE_SERIES_CATEGORIES + USER_ID, "");
            if (model!= null && !model.isEmpty()) {
                categories = gson.fromJson(model, new TypeToken<List<String>>(){}.getType());
            }
        }catch (Exception e){}
        return categories;
    }

    public void setSharedPreferenceLiveCategoryPos(int position) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(LIVE_CATEGORY_POS + USER_ID, position);
        settings_editor.apply();
    }

    /**
     * Reads the stored index and checks it against the current live category list. For example,
     * with 5 categories a stored 3 passes (3 <= 4) and is returned, while a stored 7 fails and 0
     * is returned.
     */
    public int getSharedPreferenceLiveCategoryPos() {
        try {
            int pos = settings.getInt(LIVE_CATEGORY_POS + USER_ID, 0);
            // Each call parses the whole live category list from JSON just to get its size. With
            // no categories, size - 1 is -1, so even a stored 0 fails the check and the method
            // falls back to the 0 default.
            if (pos <= getSharedLiveCategoryModels().size() - 1) return pos;
        }catch (Exception e){}
        return 0;
    }

    public void setSharedPreferenceLiveChannelPos(int position) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(CHANNEL_POS + USER_ID, position);
        settings_editor.apply();
    }

    /**
     * Unlike the category-position getters, this value is not checked against any list, so callers
     * must make sure it is in range themselves.
     */
    public int getSharedPreferenceLiveChannelPos() {
        try {
            return settings.getInt(CHANNEL_POS + USER_ID, 0);
        }catch (Exception e){}
        return 0;
    }

    public void setSharedPreferenceVodCategoryPos(int position) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(VOD_CATEGORY_POS + USER_ID, position);
        settings_editor.apply();
    }

    /**
     * Same bounds rule as the live position, but checked against the VOD category list; a stored 2
     * with 2 categories fails (2 > 1) and returns 0.
     */
    public int getSharedPreferenceVodCategoryPos() {
        try {
            int pos = settings.getInt(VOD_CATEGORY_POS + USER_ID, 0);
            if (pos <= getSharedVodCategoryModels().size() - 1) return pos;
        }catch (Exception e){}
        return 0;
    }

    public void setSharedPreferenceSeriesCategoryPos(int position) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(SERIES_CATEGORY_POS + USER_ID, position);
        settings_editor.apply();
    }

    /**
     * Checked against the series category list; reading an empty or unparseable list makes every
     * index of 0 or more fall back to 0.
     */
    public int getSharedPreferenceSeriesCategoryPos() {
        try {
            int pos = settings.getInt(SERIES_CATEGORY_POS + USER_ID, 0);
            if (pos <= getSharedSeriesCategoryModels().size() - 1) return pos;
        }catch (Exception e){}
        return 0;
    }

    /**
     * Fixed key, so the auto-start flag applies to the whole app rather than to one source.
     */
    public void setSharedPreferenceAutoStart(boolean _is_start) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putBoolean(AUTO_START, _is_start);
        settings_editor.apply();
    }

    public boolean getSharedPreferenceAutoStart() {
        try {
            return settings.getBoolean(AUTO_START, false);
        }catch (Exception e){}
        return false;
    }

    public void setSharedPreferencePinCode(String pinCode) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(PIN_CODE, pinCode);
        settings_editor.apply();
    }

    /**
     * Falls back to the literal default when no PIN was saved or the stored entry is not a string.
     */
    public String getSharedPreferencePinCode() {
        try {
            return settings.getString(PIN_CODE, "0000");
        }catch (Exception e){}
        return "0000";
    }

    /**
     * An int setting with a 0 default, so a fresh install reads as type 0.
     */
    public void setSharedPreferenceExternalPlayer(int type) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putInt(EXTERNAL_PLAYER, type);
        settings_editor.apply();
    }

    public int getSharedPreferenceExternalPlayer() {
        try {
            return settings.getInt(EXTERNAL_PLAYER, 0);
        }catch (Exception e){}
        return 0;
    }

    /**
     * Stored under a fixed key without USER_ID, so there is only one current episode list across
     * all sources, and each save replaces it.
     */
    public void setSharedPreferenceCurrentEpisodes(List<EpisodeModel> movies) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(CURRENT_MOVIES, gson.toJson(movies));
        settings_editor.apply();
        settings_editor.commit();
    }

    /**
     * Same parse-or-empty rule as the other list getters: a missing or broken entry gives an empty
     * list, and stored JSON null gives null.
     */
    public List<EpisodeModel> getSharedPreferenceCurrentEpisodes(){
        List<EpisodeModel> currentModel = new ArrayList<>();
        try {
            String model = settings.getString(CURRENT_MOVIES, "");
            if (model!= null && !model.isEmpty()) {
                currentModel = gson.fromJson(model, new TypeToken<List<EpisodeModel>>(){}.getType());
            }
        }catch (Exception e){}
        return currentModel;
    }

    public void setSharedPreferenceLastEpgDate(String lastEpgDate) {
        SharedPreferences.Editor settings_editor = settings.edit();
        settings_editor.putString(LAST_EPG_DATE + USER_ID, lastEpgDate);
        settings_editor.apply();
    }

    /**
     * Unlike the playlist and M3U date getters, this returns the stored string directly, including
     * an empty one; a missing key also gives "".
     */
    public String getSharedPreferenceLastEpgDate() {
        try {
            return settings.getString(LAST_EPG_DATE + USER_ID, "");
        }catch (Exception e){}
        return "";
    }
}
