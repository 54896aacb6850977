/*
 * Reports the outcome of a password change: success or the exception.
 */
package com.norsanor.coinoscope.account.callback;

public interface PasswordChangeCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
