package com.garvotec.edumobil.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.garvotec.edumobil.types.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    private static Retrofit retrofit = null;
    private static String builtForUrl = null;

    /**
     * Callbacks run on the main thread (as Retrofit does on a device), so they may touch views.
     * Built once and rebuilt only when Constants.API_URL has changed since the last build.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !Constants.API_URL.equals(builtForUrl)) {
            builtForUrl = Constants.API_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(builtForUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
