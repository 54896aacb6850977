package com.norsanor.coinoscope.value.service;

import com.norsanor.coinoscope.value.data.ValueQueryRequest;
import com.norsanor.coinoscope.value.data.ValueQueryResponse;

import retrofit2.Call;
import retrofit2.z.a_2;
import retrofit2.z.l;

public interface ValueService {

    /**
     * The returned Call does nothing until it is executed or enqueued.
     */
    @l("query_v1")
    Call<ValueQueryResponse> query(@a_2 ValueQueryRequest request);

}
