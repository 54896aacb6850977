/*
 * Checked exception with a fixed message for a missing password.
 */
package com.norsanor.coinoscope.site.exception;

public class NoPasswordException extends Exception {

    public NoPasswordException() {
        super("Password is missing");
    }

}
