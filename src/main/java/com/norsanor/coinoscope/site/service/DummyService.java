/*
 * Retrofit interface fetching a JSON list of untyped objects from one endpoint.
 */
package com.norsanor.coinoscope.site.service;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface DummyService {

    @GET("dummy_v1")
    Call<List<Object>> getAssets();

}
