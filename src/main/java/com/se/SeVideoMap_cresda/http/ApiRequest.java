/*
 * Declares the Retrofit GET call for app version data, sending op as a query parameter.
 */
package com.se.SeVideoMap_cresda.http;

import com.se.SeVideoMap_cresda.mode.VersionEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiRequest {

    @GET("/seis/v3/api/app_version")
    Call<VersionEntity> getVersion(@Query("op") String op);
}
