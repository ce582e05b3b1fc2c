/*
 * Builds Retrofit instances that share one base URL and the same two converters, with read and
 * connect timeouts of either 15 seconds or a count the caller gives.
 */
package com.ixmenia.cyc.Service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitBuilder{
    /**
     * Falls back to the default when the system property is absent. If the URL has a path, it must
     * end in a slash or Retrofit's baseUrl throws.
     */
    private static final String  BASE_URL  = System.getProperty("cyc.api.url", "https://school-portal.example");

    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    public static Retrofit buildRetrofit(){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();


        // Scalars is registered first, so String bodies and Call<String> replies stay raw text,
        // and Gson handles every other type.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }
    /**
     * Builds a fresh client on every call. The seconds value sets both the read and connect
     * timeouts, and in OkHttp 0 means no timeout.
     */
    public static Retrofit buildRetrofit(int seconds){
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(seconds, TimeUnit.SECONDS)
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .build();


        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
