/*
 * Retrofit interface declaring the account endpoints. Each method returns a Call that does nothing
 * until executed, and its response body is discarded as Void.
 */
package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.AccountCreateRequest;
import com.norsanor.coinoscope.web.data.AccountDeleteRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountService {

    @POST("accounts_v1")
    Call<Void> createAccount(@Body AccountCreateRequest request);

    /**
     * The session id is sent as given in the Authorization header.
     */
    @POST("account_delete_v1")
    Call<Void> deleteAccount(@Header("Authorization") String sessionId, @Body AccountDeleteRequest request);

}
