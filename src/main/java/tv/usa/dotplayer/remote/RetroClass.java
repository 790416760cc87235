/*
 * Builds a Retrofit client for APIService against a given server URL, parsing JSON bodies with
 * Gson.
 */
package tv.usa.dotplayer.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClass {

    /**
     * The callbacks set views, so they are run on the main thread.
     */
    public static APIService getAPIService(String serverUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(serverUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(APIService.class);
    }
}
