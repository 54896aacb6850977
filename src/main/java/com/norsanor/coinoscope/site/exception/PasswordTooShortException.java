/*
 * Checked exception with a fixed message for a password that is too short.
 */
package com.norsanor.coinoscope.site.exception;

public class PasswordTooShortException extends Exception {

    public PasswordTooShortException() {
        super("Password is too short");
    }

}
