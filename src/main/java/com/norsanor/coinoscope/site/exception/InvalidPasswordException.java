/*
 * Checked exception with a fixed message for an invalid password.
 */
package com.norsanor.coinoscope.site.exception;

public class InvalidPasswordException extends Exception {

    public InvalidPasswordException() {
        super("Password is invalid");
    }

}
