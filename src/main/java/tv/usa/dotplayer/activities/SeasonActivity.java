/*
 * Shows the seasons and episodes of one series chosen on the series grid. It rebuilds the same
 * filtered series list as the grid, using the stored category position and the passed search key,
 * so that the passed position picks the same series. In M3U mode the seasons come from local Realm
 * data; otherwise startGetSeries fetches and parses the series info on an io thread and
 * setSeasonAdapter receives the result on the main thread. Picking a season fills the episode list
 * through setEpisodeAdapter, and picking an episode opens SeriesPlayActivity. The pending fetch is
 * disposed in onStop and onDestroy.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rishabhharit.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.EpisodeAdapter;
import tv.usa.dotplayer.adapter.SeasonAdapter;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.EpisodeInfoModel;
import tv.usa.dotplayer.models.EpisodeModel;
import tv.usa.dotplayer.models.SeasonModel;
import tv.usa.dotplayer.models.SeriesModel;
import tv.usa.dotplayer.utils.Utils;

public class SeasonActivity extends AppCompatActivity {

    ListView season_list, episode_list;
    RoundedImageView image_movie;
    TextView txt_name;
    List<SeasonModel> seasonModelList;
    List<EpisodeModel> episodeModelList;
    SeasonAdapter seasonAdapter;
    EpisodeAdapter episodeAdapter;
    List<SeriesModel> seriesModelList;
    List<CategoryModel> categoryModelList;
    SeriesModel seriesModel;
    int series_pos = 0, category_pos = 0;
    SharedPreferenceHelper sharedPreferenceHelper;
    Disposable seasonSubscription;
    /**
     * season_name is set by setEpisodeAdapter and read by the episode click handler, so it always
     * names the season whose episodes are on screen.
     */
    String series_id, series_name, season_name, key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);
        Utils.FullScreenCall(this);
        initView();
        series_pos = getIntent().getIntExtra("position", 0);
        key = getIntent().getStringExtra("key");
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        List<String> inv_filter = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
        Constants.getSeriesFilter(inv_filter);
        categoryModelList = DotPlayerAPP.series_categories_filter;

        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();

        // The position from the intent is only meaningful because this list is built with the same
        // category and key that the grid used.
        seriesModelList = GetRealmModels.getSeriesModels(this, categoryModelList.get(category_pos), key);
        seriesModel = seriesModelList.get(series_pos);
        series_id = seriesModel.getSeries_id();
        series_name = seriesModel.getName();
        txt_name.setText(seriesModel.getName());
        // If the Glide load call throws, the fallback shows the nologo drawable instead.
        try {
        Glide.with(this).load(seriesModel.getStream_icon()).placeholder(R.drawable.nologo).error(R.drawable.nologo).into(image_movie);
        } catch (Exception e) {
            Glide.with(this).load(R.drawable.nologo).placeholder(R.drawable.nologo).error(R.drawable.nologo).into(image_movie);
        }

        if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
            seasonModelList = GetRealmModels.getSeasonBySeries(this, seriesModel);
            setSeasonAdapter(seasonModelList);
        } else {
            // startGetSeries catches its own exceptions and returns an empty list on failure, so
            // no error handler is attached here.
            seasonSubscription = Observable.fromCallable(this::startGetSeries)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setSeasonAdapter);
        }

        // Both paths leave seasonModelList as the list shown by the season adapter, so the clicked
        // position indexes it directly.
        season_list.setOnItemClickListener((parent, view, position, id) -> setEpisodeAdapter(seasonModelList.get(position)));


        episode_list.setOnItemClickListener((parent, view, position, id) -> {
            // Only the API path saves the episode list here; the intent itself carries just the
            // position and the season and series names.
            if (!sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                sharedPreferenceHelper.setSharedPreferenceCurrentEpisodes(episodeModelList);
            }
            Intent intent = new Intent(SeasonActivity.this, SeriesPlayActivity.class);
            intent.putExtra("episode_pos", position);
            intent.putExtra("season_name" , season_name);
            intent.putExtra("series_name" , series_name);
            startActivity(intent);
        });
    }

    /**
     * Builds a new adapter each time and shows the first season's episodes; with no seasons the
     * episode list is left as it was.
     */
    private void setSeasonAdapter(List<SeasonModel> seasonModels) {
        seasonAdapter = new SeasonAdapter(this, seasonModels);
        season_list.setAdapter(seasonAdapter);
        if(seasonModels.size()>0){
            setEpisodeAdapter(seasonModels.get(0));
        }
    }

    /**
     * In M3U mode the episodes are looked up in Realm by series and season name; otherwise they
     * are the ones startGetSeries attached to the season.
     */
    private void setEpisodeAdapter(SeasonModel seasonModel) {
        season_name = seasonModel.getName();
        if(sharedPreferenceHelper.getSharedPreferenceISM3U()){
            episodeModelList = GetRealmModels.getEpisodesBySeason(this ,series_name, season_name);
        }else {
            episodeModelList = seasonModel.getEpisodeModels();
        }

        episodeAdapter = new EpisodeAdapter(this, episodeModelList);
        episode_list.setAdapter(episodeAdapter);
    }

    /**
     * Runs a blocking API call, so it is only called from the io scheduler. It reads "seasons"
     * into SeasonModel objects, then attaches episodes from "episodes", which may be an object
     * keyed by season number or an array indexed by position. The result holds one entry per
     * episodes key in that key order, so a season listed in "seasons" but absent from "episodes"
     * is not returned. For example, seasons [{season_number 1}] with episodes {"1": [..], "2":
     * [..]} gives the parsed season 1 plus a season built from the key "2".
     */
    private List<SeasonModel> startGetSeries() {
        List<SeasonModel> seasonModels;
        try {
            String strResponse = DotPlayerAPP.instance.getApiClient().getSeriesInfo(sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(), series_id);

            JSONObject response = new JSONObject(strResponse);
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;
            JSONArray jsonArray1 = null;
            Gson gson = new Gson();

            try {
                jsonArray = response.getJSONArray("seasons");
                // seasonModelList is replaced before any season is added, so the list returned
                // below is never null.
                seasonModelList = new ArrayList<>();
                seasonModels = gson.fromJson(jsonArray.toString(), new TypeToken<List<SeasonModel>>() {
                }.getType());
                ArrayList<SeasonModel> allseasonModels = new ArrayList<>(seasonModels);
                // "episodes" is either an object keyed by season number or a plain array of seasons
                try {
                    jsonObject = response.getJSONObject("episodes");
                    Iterator<String> itr = jsonObject.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        // The copy holds the same SeasonModel objects, so setting episodes below
                        // changes the parsed season itself.
                        ArrayList<SeasonModel> seasonModelsList = new ArrayList<>(allseasonModels);

                        SeasonModel seasonModel = getSeasonByKey(seasonModelsList, key);

                        try {
                            // If the key's value is not an array, the season is still added but
                            // gets no episodes.
                            jsonArray1 = jsonObject.getJSONArray(key);
                            List<EpisodeModel> episodeModels = new ArrayList<>();
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                // An entry that is not a JSON object is skipped alone; the rest of
                                // the season still loads.
                                try {
                                    JSONObject newjsonObject = jsonArray1.getJSONObject(j);
                                    EpisodeModel episodeModel = gson.fromJson(newjsonObject.toString(), EpisodeModel.class);
                                    // An info that is no object, such as [], leaves the episode's info empty.
                                    JSONObject jsonInfo = newjsonObject.optJSONObject("info");
                                    EpisodeInfoModel episodeInfoModel = gson.fromJson(jsonInfo == null ? "{}" : jsonInfo.toString(), EpisodeInfoModel.class);
                                    episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                    episodeModels.add(episodeModel);
                                } catch (JSONException ignored) {

                                }
                            }
                            seasonModel.setEpisodeModels(episodeModels);
                            seasonModel.setTotal(episodeModels.size());
                        } catch (JSONException ignored) {

                        }
                        seasonModelList.add(seasonModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Array form: the index is used as the key, so entry 0 is matched against
                    // season number 0, entry 1 against season number 1, and so on.
                    try {
                        jsonArray1 = response.getJSONArray("episodes");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            String key = String.valueOf(j);
                            ArrayList<SeasonModel> seasonModelsList = new ArrayList<>(allseasonModels);
                            SeasonModel seasonModel = getSeasonByKey(seasonModelsList, key);
                            try {
                                JSONArray jsonArray2 = jsonArray1.getJSONArray(j);
                                List<EpisodeModel> episodeModels = new ArrayList<>();
                                for (int k = 0; k < jsonArray2.length(); k++) {
                                    try {
                                        JSONObject newjsonObject = jsonArray2.getJSONObject(k);
                                        EpisodeModel episodeModel = gson.fromJson(newjsonObject.toString(), EpisodeModel.class);
                                        JSONObject jsonObject1 = newjsonObject.optJSONObject("info");
                                        EpisodeInfoModel episodeInfoModel = gson.fromJson(jsonObject1 == null ? "{}" : jsonObject1.toString(), EpisodeInfoModel.class);
                                        episodeModel.setEpisodeInfoModel(episodeInfoModel);
                                        episodeModels.add(episodeModel);
                                    } catch (JSONException ignored) {
                                    }
                                }
                                seasonModel.setEpisodeModels(episodeModels);
                                seasonModel.setTotal(episodeModels.size());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            seasonModelList.add(seasonModel);
                        }

                    } catch (JSONException e1) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
            return seasonModelList;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Compares the key with String.valueOf of each season number; when none matches, a new
     * SeasonModel is built from the key, so every key yields a season.
     */
    private SeasonModel getSeasonByKey(List<SeasonModel> seasonModels, String s) {
        for(SeasonModel seasonModel:seasonModels){
            if(s.equals(String.valueOf(seasonModel.getSeason_number())))
                return seasonModel;
        }
        return new SeasonModel(s);
    }

    private void initView() {
        image_movie = findViewById(R.id.image_movie);
        txt_name = findViewById(R.id.txt_name);
        season_list = findViewById(R.id.season_list);
        episode_list = findViewById(R.id.episode_list);
    }

    /**
     * Disposing here stops a fetch that finishes after the screen is left from calling
     * setSeasonAdapter.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (seasonSubscription != null) {
            if (!seasonSubscription.isDisposed())
                seasonSubscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (seasonSubscription != null) {
            if (!seasonSubscription.isDisposed())
                seasonSubscription.dispose();
        }
    }

    /**
     * On key down the menu key closes this screen; every other key and every key up goes to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_MENU:

                    finish();
                    return true;
            }
            return super.dispatchKeyEvent(event);
        } else
            return super.dispatchKeyEvent(event);
    }
}
