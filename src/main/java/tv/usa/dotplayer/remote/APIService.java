/*
 * Retrofit endpoints on player_api.php, each with the action fixed in the path and the account's
 * username and password as query parameters. They return a movie's info by vod_id, or a stream's
 * short EPG by stream_id.
 */
package tv.usa.dotplayer.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.usa.dotplayer.models.CatchUpEpgResponse;
import tv.usa.dotplayer.models.MovieInfoResponse;

/**
 * The panel's player_api.php actions that the screens ask for themselves.
 */
public interface APIService {
    @GET("player_api.php?action=get_vod_info")
    Call<MovieInfoResponse> get_vod_info(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vod_id);

    @GET("player_api.php?action=get_short_epg")
    Call<CatchUpEpgResponse> get_short_epg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String stream_id);
}
