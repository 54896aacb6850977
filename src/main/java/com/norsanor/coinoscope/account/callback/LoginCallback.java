/*
 * Receives the session token on login success, or the failure's exception.
 */
package com.norsanor.coinoscope.account.callback;

public interface LoginCallback {
    void onSuccess(String token);

    void onFailure(Exception exception);
}
