/*
 * Movie browser with a category list and a grid of that category's movies, narrowed by a search
 * box. The category list is built from the filtered VOD categories. The chosen index is saved to
 * shared preferences each time the grid is reloaded, so the detail screen can rebuild the same
 * list. Picking a different category reloads the grid with the search text cleared, while typing
 * re-queries the current category with the lower-cased text. Tapping a cell opens the detail
 * screen with the cell's position and the current search text.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.MovieCategoryAdapter;
import tv.usa.dotplayer.adapter.MovieGridAdapter;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.MovieModel;
import tv.usa.dotplayer.utils.Utils;

public class MovieActivity extends AppCompatActivity {

    ListView movie_category_list;
    MovieCategoryAdapter categoryAdapter;


    GridView movie_grid;
    List<MovieModel> movieModels;
    MovieGridAdapter movieGridAdapter;

    SharedPreferenceHelper sharedPreferenceHelper;

    List<CategoryModel> vod_categories;

    EditText et_search;
    String key = "";
    int category_pos = 0;
    /**
     * Last category loaded, so clicking the category already shown does not reload the grid.
     */
    int preCategory = 0;
    int movie_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        Utils.FullScreenCall(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        movie_category_list = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        et_search = findViewById(R.id.et_search);
        List<String> invisible_category = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
        // Runs before vod_categories is read, so the list it yields is the one with hidden
        // categories left out.
        Constants.getVodFilter(invisible_category);
        vod_categories = DotPlayerAPP.vod_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        // A saved position past the filtered list, after categories were hidden, falls back to the
        // first category.
        if (category_pos >= vod_categories.size())
            category_pos = 0;
        preCategory = category_pos;
        categoryAdapter = new MovieCategoryAdapter(this,vod_categories);
        movie_category_list.setAdapter(categoryAdapter);

        // The adapter starts with an empty list; setMovieAdapter then fills it by swapping models
        // through setMovieModels.
        movieModels = new ArrayList<>();
        movieGridAdapter = new MovieGridAdapter(this,movieModels);
        movie_grid.setAdapter(movieGridAdapter);
        setMovieAdapter(category_pos);

        movie_category_list.setOnItemClickListener((parent, view, position, id) -> {
            if(preCategory != position){
                category_pos = position;
                preCategory = position;
                sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(position);
                setMovieAdapter(category_pos);
            }
        });
        movie_grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this,MainInfoActivity.class);
            // position indexes the list currently in the adapter; key is passed so the detail
            // screen queries the same category and search text and lands on the same movie.
            intent.putExtra("position",position);
            intent.putExtra("key",key);
            startActivity(intent);
        });
        movie_grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                movie_pos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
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
                // Lower-cased on every edit, so each keystroke runs a fresh query for the current
                // category.
                key = s.toString().toLowerCase();
                searchMovies(key);
            }
        });

        // Highlights and focuses the saved category so D-pad navigation starts there.
        movie_category_list.setSelection(category_pos);
        movie_category_list.requestFocus();

    }
    private void setMovieAdapter(int category_pos){
        // The search text is reset, so a category change lists the whole category.
        key = "";
        movieModels = GetRealmModels.getMovieModels(this,vod_categories.get(category_pos).getId(),key);
        // Saving here, and not only on clicks, lets the detail screen read the category the grid
        // is showing, including the clamped value from onCreate.
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(category_pos);
        movieGridAdapter.setMovieModels(movieModels);
        // Moves the grid back to its first cell for the new list.
        movie_grid.setSelection(0);
    }

    private void searchMovies(String key){
        movieModels = GetRealmModels.getMovieModels(this,vod_categories.get(category_pos).getId(),key);
        movieGridAdapter.setMovieModels(movieModels);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // MENU closes this screen instead of opening a menu.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU){
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
