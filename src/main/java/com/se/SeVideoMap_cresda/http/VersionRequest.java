/*
 * Wraps a Retrofit client for the version endpoint and hands each result to one registered
 * callback, passing null on failure. Each enqueued call is tracked in a list until its response or
 * failure arrives, so clearCall can cancel outstanding ones. After clearCall the list is null:
 * later calls are no longer tracked, but their results still reach the callback.
 */
package com.se.SeVideoMap_cresda.http;

import android.content.Context;
import android.util.Log;

import com.se.SeVideoMap_cresda.mode.VersionEntity;
import com.se.SeVideoMap_cresda.utils.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VersionRequest  {
    private String baseUrl = "http://imageservices.example/";
    private static final String TAG = VersionRequest.class.getSimpleName();
    private ApiRequest apiRequest;
    private List<Call<VersionEntity>> calls;
    private VersionCallback callback;
    public VersionRequest(Context context) {
        // The Gson converter parses the JSON body into VersionEntity; the HTTP client comes from
        // HttpRequestUtil.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(HttpRequestUtil.getOkHttpClient())
                .build();
        apiRequest = retrofit.create(ApiRequest.class);
        this.calls = new ArrayList<>();
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    public void addVersionListener(VersionCallback callback) {
        this.callback = callback;
    }

    public void requestVersion(String op) {
        Call<VersionEntity> call = apiRequest.getVersion(op);
        if (calls != null) {
            calls.add(call);
        }
        call.enqueue(new Callback<VersionEntity>() {
            @Override
            public void onResponse(Call<VersionEntity> call, Response<VersionEntity> response) {
                clearItem(call);
                if (callback != null) {
                    // body() is null for non-2xx responses, so the callback receives the same null
                    // as on failure.
                    callback.response(response.body());
                }
            }

            @Override
            public void onFailure(Call<VersionEntity> call, Throwable t) {
                Log.e(TAG, "fail");
                clearItem(call);
                if (callback != null) {
                    // Retrofit also reports cancelled calls through onFailure, so a call cancelled
                    // by clearCall still delivers null here.
                    callback.response(null);
                }
            }
        });

    }

    private void clearItem(Call<VersionEntity> call) {
        if (calls != null && call != null && calls.contains(call)) {
            calls.remove(call);
        }
    }

    /**
     * Only calls reporting isExecuted are cancelled; a call counts as executed once it has been
     * enqueued.
     */
    public void clearCall() {
        if (calls != null) {
            for (int i = 0; i < calls.size(); i++) {
                Call<VersionEntity> call = calls.get(i);
                if (call != null && call.isExecuted()) {
                    call.cancel();
                }
            }
            calls.clear();
            calls = null;
        }
    }
    public interface VersionCallback {
        void response(VersionEntity body);
    }
}
