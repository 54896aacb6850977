package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.PasswordChangeRequest;

import retrofit2.Call;
import retrofit2.z.a_2;
import retrofit2.z.h;
import retrofit2.z.l;

public interface PasswordChangeService {

    /**
     * The session id is sent as the Authorization header value exactly as passed.
     */
    @l("password_change_v1")
    Call<Void> changePassword(@h("Authorization") String sessionId, @a_2 PasswordChangeRequest request);

}
