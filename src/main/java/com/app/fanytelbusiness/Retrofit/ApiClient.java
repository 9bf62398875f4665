package com.app.fanytelbusiness.Retrofit;

import android.os.Handler;
import android.os.Looper;

import com.app.fanytelbusiness.utils.GlobalVariables;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the REST app server (GlobalVariables.REST_BASE_URL). Callbacks run on the
 * main thread, where the screens that receive them touch their views.
 */
public class ApiClient {
    private static Retrofit restClient;
    private static String restClientBaseUrl;

    public static synchronized Retrofit getRestClient() {
        if (restClient == null || !GlobalVariables.REST_BASE_URL.equals(restClientBaseUrl)) {
            restClientBaseUrl = GlobalVariables.REST_BASE_URL;
            restClient = new Retrofit.Builder()
                    .baseUrl(restClientBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return restClient;
    }
}
