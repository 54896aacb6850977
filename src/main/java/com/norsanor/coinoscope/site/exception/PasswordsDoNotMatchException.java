/*
 * Checked exception with a fixed message for two passwords that differ.
 */
package com.norsanor.coinoscope.site.exception;

public class PasswordsDoNotMatchException extends Exception {

    public PasswordsDoNotMatchException() {
        super("Passwords do not match");
    }

}
