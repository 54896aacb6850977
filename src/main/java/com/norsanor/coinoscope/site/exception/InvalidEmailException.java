/*
 * Checked exception with a fixed message for an invalid e-mail address.
 */
package com.norsanor.coinoscope.site.exception;

public class InvalidEmailException extends Exception {

    public InvalidEmailException() {
        super("E-mail is invalid");
    }

}
