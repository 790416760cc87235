/*
 * Shows the series of one category in a grid, with a category list beside it and a search field.
 * The categories are the series categories left after hiding those stored as invisible, and the
 * last chosen category position is restored, reset to 0 if it no longer fits. Switching category
 * clears the key and reloads the grid, while typing reloads the current category filtered by the
 * lowercased text. Picking a series opens SeasonActivity with the grid position and the current
 * key, which SeasonActivity uses to rebuild this same list.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.MovieCategoryAdapter;
import tv.usa.dotplayer.adapter.SeriesGridAdapter;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.SeriesModel;
import tv.usa.dotplayer.utils.Utils;

public class SeriesActivity extends AppCompatActivity {

    ListView series_category;
    GridView movie_grid;
    EditText et_search;
    SeriesGridAdapter seriesGridAdapter;
    MovieCategoryAdapter categoryAdapter;
    List<SeriesModel> seriesModels;
    List<CategoryModel> series_categories;
    int category_pos = 0;
    /**
     * preCategory holds the category now shown, so a click on that same category does not reload
     * the grid or reset the search.
     */
    int preCategory = 0;
    SharedPreferenceHelper sharedPreferenceHelper;
    String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        series_category = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        et_search = findViewById(R.id.et_search);

        List<String> inv_filter = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
        Constants.getSeriesFilter(inv_filter);
        series_categories = DotPlayerAPP.series_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        if (category_pos >= series_categories.size())
            category_pos = 0;
        preCategory = category_pos;

        categoryAdapter = new MovieCategoryAdapter(this, series_categories);
        series_category.setAdapter(categoryAdapter);
        // The grid adapter is created once with an empty list; later loads only swap its data
        // through setSeriesModels.
        seriesGridAdapter = new SeriesGridAdapter(this,new ArrayList<>());
        movie_grid.setAdapter(seriesGridAdapter);
        setMovieAdapter(category_pos);
        series_category.setOnItemClickListener((parent, view, position, id) -> {
            if(preCategory!=position){
                category_pos = position;
                preCategory = position ;
                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(position);
                setMovieAdapter(category_pos);
            }
        });

        movie_grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(SeriesActivity.this , SeasonActivity.class);
            intent.putExtra("position" , position);
            // SeasonActivity rebuilds the list with this key, so the position stays valid only
            // while the key matches the grid's contents.
            intent.putExtra("key" , key);
            startActivity(intent);
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit requeries the current category; an empty field gives the same list as
                // an empty key.
                key = s.toString().toLowerCase();
                searchMovies(key);
            }
        });

        // Selecting and focusing the restored category puts remote-control navigation on that row
        // first.
        series_category.setSelection(category_pos);
        series_category.requestFocus();
    }

    private void searchMovies(String key) {
        seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(category_pos), key);
        seriesGridAdapter.setSeriesModels(seriesModels);
    }

    /**
     * Resets key to "" before loading, so a series picked after a category switch is looked up
     * without the old search text.
     */
    private void setMovieAdapter(int pos) {
        key = "";
        seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(pos),"");
        sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(pos);
        seriesGridAdapter.setSeriesModels(seriesModels);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On key down the menu key closes this screen; other keys go to the default handling.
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
