package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.LoginRequest;
import com.norsanor.coinoscope.web.data.SessionLoginResponse;

import retrofit2.Call;
import retrofit2.z.a_2;
import retrofit2.z.e;
import retrofit2.z.h;
import retrofit2.z.l;

public interface SessionService {

    /**
     * Both methods share one path and differ only by their annotations.
     */
    @l("sessions_v1")
    Call<SessionLoginResponse> login(@a_2 LoginRequest request);

    /**
     * Void result; the session is judged valid or not from the HTTP status alone.
     */
    @e("sessions_v1")
    Call<Void> checkSession(@h("Authorization") String sessionId);

}
