/*
 * Reports the outcome of a password restore request: success or exception.
 */
package com.norsanor.coinoscope.account.callback;

public interface RestorePasswordCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
