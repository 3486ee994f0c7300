/*
 * Holds one OkHttpClient with 10-second connect and read timeouts, so every caller shares one
 * connection pool and dispatcher.
 */
package com.se.SeVideoMap_cresda.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpRequestUtil {
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
