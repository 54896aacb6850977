/*
 * Retrofit interface posting a password change with the session id in the Authorization header.
 * The response body is ignored.
 */
package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.PasswordChangeRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PasswordChangeService {

    @POST("password_change_v1")
    Call<Void> changePassword(@Header("Authorization") String sessionId, @Body PasswordChangeRequest request);

}
