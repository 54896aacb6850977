package com.norsanor.coinoscope.site.service;

import com.norsanor.coinoscope.web.data.PasswordRestoreRequest;

import retrofit2.Call;
import retrofit2.z.a_2;
import retrofit2.z.l;

public interface PasswordRestoreService {

    /**
     * Void result: success or failure is known only from the HTTP status.
     */
    @l("password_restore_v1")
    Call<Void> requestPasswordRestore(@a_2 PasswordRestoreRequest request);

}
