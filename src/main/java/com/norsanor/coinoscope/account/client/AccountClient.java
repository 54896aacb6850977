/*
 * Wraps three Retrofit service interfaces for the account operations. Each method hands its
 * Retrofit call to ServerErrors.enqueue with two handlers. The success handler drops the response
 * body, and the failure handler forwards the exception, so a callback sees only success or an
 * Exception. Calls that act on an existing account take the session token as their first argument
 * and pass it to the service unchanged.
 */
package com.norsanor.coinoscope.account.client;

import com.norsanor.coinoscope.account.callback.AccountDeleteCallback;
import com.norsanor.coinoscope.account.callback.PasswordChangeCallback;
import com.norsanor.coinoscope.account.callback.RegistrationCallback;
import com.norsanor.coinoscope.account.callback.RestorePasswordCallback;
import com.norsanor.coinoscope.common.error.ServerErrors;
import com.norsanor.coinoscope.site.exception.PasswordRestoreSendingFailedException;
import com.norsanor.coinoscope.site.service.AccountService;
import com.norsanor.coinoscope.site.service.PasswordChangeService;
import com.norsanor.coinoscope.site.service.PasswordRestoreService;
import com.norsanor.coinoscope.web.data.AccountCreateRequest;
import com.norsanor.coinoscope.web.data.AccountDeleteRequest;
import com.norsanor.coinoscope.web.data.PasswordChangeRequest;
import com.norsanor.coinoscope.web.data.PasswordRestoreRequest;

import java.io.IOException;

import retrofit2.Retrofit;

/**
 * Registers, restores and changes passwords and deletes accounts; the token is the session id.
 */
public class AccountClient {

    private final AccountService accountService;
    private final PasswordRestoreService passwordRestoreService;
    private final PasswordChangeService passwordChangeService;

    /**
     * The service proxies are made once here and reused. The Retrofit decides the base URL and the
     * thread that callbacks run on.
     */
    public AccountClient(Retrofit retrofit) {
        this.accountService = retrofit.create(AccountService.class);
        this.passwordRestoreService = retrofit.create(PasswordRestoreService.class);
        this.passwordChangeService = retrofit.create(PasswordChangeService.class);
    }

    public void register(AccountCreateRequest request, final RegistrationCallback callback) {
        ServerErrors.enqueue(accountService.createAccount(request), body -> callback.onSuccess(), callback::onFailure);
    }

    public void restorePassword(PasswordRestoreRequest request, final RestorePasswordCallback callback) {
        // An IOException from this request is wrapped in PasswordRestoreSendingFailedException, so
        // ErrorMessages shows the restore-specific text instead of the general connection error.
        // Other exceptions reach the callback unchanged.
        ServerErrors.enqueue(passwordRestoreService.requestPasswordRestore(request),
                body -> callback.onSuccess(), exception -> callback.onFailure(exception instanceof IOException
                        ? new PasswordRestoreSendingFailedException(exception) : exception));
    }

    public void changePassword(String token, PasswordChangeRequest request, final PasswordChangeCallback callback) {
        ServerErrors.enqueue(passwordChangeService.changePassword(token, request),
                body -> callback.onSuccess(), callback::onFailure);
    }

    public void deleteAccount(String token, AccountDeleteRequest request, final AccountDeleteCallback callback) {
        ServerErrors.enqueue(accountService.deleteAccount(token, request), body -> callback.onSuccess(), callback::onFailure);
    }
}
