package com.norsanor.coinoscope.account.client;

import com.norsanor.coinoscope.account.callback.LoginCallback;
import com.norsanor.coinoscope.account.callback.SessionCheckCallback;
import com.norsanor.coinoscope.common.error.ServerErrors;
import com.norsanor.coinoscope.site.service.SessionService;
import com.norsanor.coinoscope.web.data.LoginRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Logs in and checks sessions; callbacks run on the Retrofit's callback executor.
 */
public class AuthClient {

    interface Success<T> {
        void onSuccess(T body);
    }

    interface Failure {
        void onFailure(Exception exception);
    }

    private final SessionService sessionService;

    public AuthClient(Retrofit retrofit) {
        this.sessionService = retrofit.create(SessionService.class);
    }

    /**
     * A 2xx answer goes to success with its body; an error answer goes to failure as the matching
     * site exception, a failed connection as it is.
     */
    static <T> void enqueue(Call<T> call, final Success<T> success, final Failure failure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    success.onSuccess(response.body());
                } else {
                    failure.onFailure(ServerErrors.fromResponse(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                failure.onFailure(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    public void login(LoginRequest request, final LoginCallback callback) {
        enqueue(sessionService.login(request), response -> callback.onSuccess(response.getSessionId()), callback::onFailure);
    }

    public void checkSession(String token, final SessionCheckCallback callback) {
        enqueue(sessionService.checkSession(token), body -> callback.onSuccess(), callback::onFailure);
    }
}
