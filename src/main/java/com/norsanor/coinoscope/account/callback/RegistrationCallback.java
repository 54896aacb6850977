/*
 * Reports the outcome of registering an account: success or the exception.
 */
package com.norsanor.coinoscope.account.callback;

public interface RegistrationCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
