package com.garvovo.kidsallinone.english.network;

import android.os.Handler;
import android.os.Looper;

import com.garvovo.kidsallinone.english.commons.StaticData;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService once, on StaticData.API_URL with Gson, and hands out that same instance.
 * Callbacks are posted to the main thread, so listeners may touch views.
 */
public class RetrofitClient {

    private static ApiService mApiService;

    public static synchronized ApiService apiService() {
        if (mApiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(StaticData.API_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            mApiService = retrofit.create(ApiService.class);
        }
        return mApiService;
    }
}
