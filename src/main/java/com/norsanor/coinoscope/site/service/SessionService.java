/*
 * Retrofit interface for sessions where both methods use one path. POST logs in and returns the
 * session reply, and GET checks an existing session.
 */
package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.LoginRequest;
import com.norsanor.coinoscope.web.data.SessionLoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SessionService {

    @POST("sessions_v1")
    Call<SessionLoginResponse> login(@Body LoginRequest request);

    /**
     * With a Void body, the outcome can only be read from the HTTP status.
     */
    @GET("sessions_v1")
    Call<Void> checkSession(@Header("Authorization") String sessionId);

}
