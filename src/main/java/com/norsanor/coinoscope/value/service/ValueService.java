/*
 * Retrofit interface posting a value query as the request body and decoding the reply into a
 * ValueQueryResponse.
 */
package com.norsanor.coinoscope.value.service;

import com.norsanor.coinoscope.value.data.ValueQueryRequest;
import com.norsanor.coinoscope.value.data.ValueQueryResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ValueService {

    @POST("query_v1")
    Call<ValueQueryResponse> query(@Body ValueQueryRequest request);

}
