/*
 * Reports the outcome of deleting an account: success or the exception.
 */
package com.norsanor.coinoscope.account.callback;

public interface AccountDeleteCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
