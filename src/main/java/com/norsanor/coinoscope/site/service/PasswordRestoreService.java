/*
 * Retrofit interface posting a password restore request with no session header. The response body
 * is discarded.
 */
package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.PasswordRestoreRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PasswordRestoreService {

    @POST("password_restore_v1")
    Call<Void> requestPasswordRestore(@Body PasswordRestoreRequest request);

}
