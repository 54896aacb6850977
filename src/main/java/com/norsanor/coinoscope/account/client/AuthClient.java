/*
 * Turns the session service's responses into callback calls. Login yields only the session id from
 * the response body, and a session check yields only success or failure. Exceptions passed on by
 * ServerErrors.enqueue reach the callbacks unchanged.
 */
package com.norsanor.coinoscope.account.client;

import com.norsanor.coinoscope.account.callback.LoginCallback;
import com.norsanor.coinoscope.account.callback.SessionCheckCallback;
import com.norsanor.coinoscope.common.error.ServerErrors;
import com.norsanor.coinoscope.site.service.SessionService;
import com.norsanor.coinoscope.web.data.LoginRequest;

import retrofit2.Retrofit;

/**
 * Logs in and checks sessions; callbacks run on the Retrofit's callback executor.
 */
public class AuthClient {

    private final SessionService sessionService;

    public AuthClient(Retrofit retrofit) {
        this.sessionService = retrofit.create(SessionService.class);
    }

    public void login(LoginRequest request, final LoginCallback callback) {
        // Only the session id is read from the login response; any other fields it holds are
        // dropped.
        ServerErrors.enqueue(sessionService.login(request), response -> callback.onSuccess(response.getSessionId()), callback::onFailure);
    }

    public void checkSession(String token, final SessionCheckCallback callback) {
        ServerErrors.enqueue(sessionService.checkSession(token), body -> callback.onSuccess(), callback::onFailure);
    }
}
