package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.AccountCreateRequest;

import retrofit2.Call;
import retrofit2.z.a_2;
import retrofit2.z.l;

/**
 * Retrofit interface; the path is resolved against the client's base URL.
 */
public interface AccountService {

    /**
     * Void body: callers read only the HTTP status of the response.
     */
    @l("accounts_v1")
    Call<Void> createAccount(@a_2 AccountCreateRequest request);

}
