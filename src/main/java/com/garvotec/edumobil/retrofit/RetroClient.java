package com.garvotec.edumobil.retrofit;

import com.garvotec.edumobil.types.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {
    private static Retrofit retrofit = null;
    private static String builtForUrl = null;

    /**
     * Built once and rebuilt only when Constants.API_URL has changed since the last build.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !Constants.API_URL.equals(builtForUrl)) {
            builtForUrl = Constants.API_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(builtForUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
