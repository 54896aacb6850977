/*
 * Reports the outcome of checking a session token: success or exception.
 */
package com.norsanor.coinoscope.account.callback;

public interface SessionCheckCallback {
    void onSuccess();

    void onFailure(Exception exception);
}
