/*
 * Callback that receives the password text once it has changed.
 */
package com.norsanor.coinoscope.view;

public interface EditPasswordChangeListener {
    void onPasswordChanged(String password);
}
