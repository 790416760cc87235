/*
 * Detail screen for one movie: it rebuilds the same filtered movie list the grid screen showed,
 * picks the entry at the passed position, and fills in the name, poster and favorite label at
 * once. The category comes from the stored VOD category position and the search text from the
 * "key" extra, so the "position" extra indexes the same list only while both match what the caller
 * used. Unless the stored login is an M3U playlist, it then asks the server for extra details with
 * the stored username, password and server URL. When the reply arrives it fills cast, length,
 * director, age rating, release date, rating and backdrop. Play passes the key and position on to
 * the player screen.
 */
package tv.usa.dotplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.DotPlayerAPP;
import tv.usa.dotplayer.apps.GetRealmModels;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.MovieInfoResponse;
import tv.usa.dotplayer.models.MovieModel;
import tv.usa.dotplayer.models.WordModels;
import tv.usa.dotplayer.remote.RetroClass;
import tv.usa.dotplayer.utils.Utils;

public class MainInfoActivity extends AppCompatActivity implements View.OnClickListener{

    Button btn_play,btn_favorite;
    TextView txt_name, txt_release, txt_length, txt_age, txt_director, txt_cast;
    RatingBar ratingBar;
    ImageView image_bg;
    RoundedImageView image_movie;
    TextView str_release,str_director,str_age,str_length,str_cast;

    /**
     * Index into the filtered VOD category list, read from shared preferences rather than from the
     * intent.
     */
    int category_pos = 0;
    int movie_pos = 0;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    WordModels wordModels;

    List<MovieModel> movieModelList;
    MovieModel movieModel;
    List<CategoryModel> categoryModels;

    String stream_id;
    MovieInfoResponse movieInfoResponse;

    /**
     * Search text carried over from the grid screen; it goes into the same query so that the list
     * and the position line up.
     */
    String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_info);

        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        wordModels  = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        initView();

        List<String> invisible_category = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
        // Called with the hidden-category list just before DotPlayerAPP.vod_categories_filter is
        // read, in the same order the grid screen uses, so category_pos indexes the list the grid
        // showed.
        Constants.getVodFilter(invisible_category);
        categoryModels = DotPlayerAPP.vod_categories_filter;
        // No bounds check is made here; the grid screen clamps its position and stores it through
        // setMovieAdapter before this screen can be opened.
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();

        movie_pos = getIntent().getIntExtra("position",0);
        // Null if the extra is absent, since getStringExtra has no default.
        key = getIntent().getStringExtra("key");

        movieModelList = GetRealmModels.getMovieModels(this,categoryModels.get(category_pos).getId(),key);
        // movie_pos must be within this list; with the same category and key as the grid screen,
        // position p here is the grid's p-th cell, so the third cell gives position 2.
        movieModel = movieModelList.get(movie_pos);
        stream_id = movieModel.getStream_id();
        txt_name.setText(movieModel.getName());

        // The label names the action a press will take: remove when the movie is already a
        // favorite, add otherwise.
        if(movieModel.isIs_favorite()){
            btn_favorite.setText(wordModels.getRemove_favorites());
        }else{
            btn_favorite.setText(wordModels.getAdd_to_favorite());
        }

        // If Glide throws while the request is set up, the fallback loads the placeholder drawable
        // directly; load failures after that are handled by error().
        try{
            Glide.with(this)
                    .load(movieModel.getStream_icon())
                    .placeholder(R.drawable.nologo)
                    .error(R.drawable.nologo)

                    .into(image_movie);
        }catch (Exception e){
            Glide.with(this)
                    .load(R.drawable.nologo)
                    .placeholder(R.drawable.nologo)
                    .error(R.drawable.nologo)

                    .into(image_movie);
        }
        // M3U logins skip the info call, so the detail fields keep their layout values and only
        // the name, poster and favorite label are shown.
        if(sharedPreferenceHelper.getSharedPreferenceISM3U()){
            return;
        }else{
            getMovieInfo();
        }


    }

    private void getMovieInfo() {
        String username = sharedPreferenceHelper.getSharedPreferenceUsername();
        String password = sharedPreferenceHelper.getSharedPreferencePassword();
        String serverURL = sharedPreferenceHelper.getSharedPreferenceServerUrl();

        // The call runs in the background; Retrofit on Android delivers onResponse and onFailure
        // on the main thread, which is why setModelInfo can touch views.
        Call<MovieInfoResponse> call = RetroClass.getAPIService(serverURL).get_vod_info(username, password, stream_id);
        call.enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                // body() is null for a non-2xx reply; any exception thrown while filling the
                // fields is caught, and the screen keeps what it already shows.
                movieInfoResponse = response.body();
                try{
                    setModelInfo();
                }catch (Exception e){

                }
            }

            // A network failure leaves the detail fields unchanged.
            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });
    }

    private void setModelInfo() {
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_age.setText(movieInfoResponse.getInfo().getAge());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());

        ratingBar.setRating(movieInfoResponse.getInfo().getRating());
        // Only the first backdrop URL is used, and only when the list is non-empty; otherwise the
        // background keeps what the layout set.
        if(movieInfoResponse.getInfo() != null && movieInfoResponse.getInfo().getBackdrop_path().size() > 0){
            try{
                Glide.with(this)
                        .load(movieInfoResponse.getInfo().getBackdrop_path().get(0))
                        .error(R.color.transparent)
                        .into(image_bg);
            }catch (Exception e){
                Glide.with(this)
                        .load(R.color.transparent)
                        .error(R.color.transparent)
                        .into(image_bg);
            }
        }
    }

    private void initView() {
        image_movie = findViewById(R.id.image_movie);

        btn_play = findViewById(R.id.btn_play);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_play.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);

        txt_name = findViewById(R.id.txt_name);
        txt_release = findViewById(R.id.txt_release);
        txt_length = findViewById(R.id.txt_length);
        txt_age = findViewById(R.id.txt_age);
        txt_director = findViewById(R.id.txt_director);
        txt_cast = findViewById(R.id.txt_cast);

        ratingBar = findViewById(R.id.rating_bar);
        image_bg = findViewById(R.id.image_bg);

        str_release = findViewById(R.id.str_release);
        str_director = findViewById(R.id.str_director);
        str_age = findViewById(R.id.str_age);
        str_length = findViewById(R.id.str_length);
        str_cast = findViewById(R.id.str_cast);

        // Captions come from the selected language; the value fields beside them are filled by
        // setModelInfo.
        str_release.setText(wordModels.getRelease_date());
        str_director.setText(wordModels.getDirector());
        str_age.setText(wordModels.getAge());
        str_length.setText(wordModels.getLength());
        str_cast.setText(wordModels.getCast());

        btn_play.setText(wordModels.getWatch_movie());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_play:
                Intent intent = new Intent(this, MoviePlayerActivity.class);
                intent.putExtra("key",key);
                intent.putExtra("movie_pos",movie_pos);
                startActivity(intent);
                break;
            case R.id.btn_favorite:
                // The label is chosen from the favorite flag as loaded in onCreate, then the
                // stream id is passed to GetRealmModels.setFavMovie.
                if(!movieModel.isIs_favorite()){
                    btn_favorite.setText(wordModels.getRemove_favorites());
                }else{
                    btn_favorite.setText(wordModels.getAdd_to_favorite());
                }
                GetRealmModels.setFavMovie(this,stream_id);
                break;
        }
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
