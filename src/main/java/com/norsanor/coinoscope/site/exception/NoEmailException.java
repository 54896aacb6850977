/*
 * Checked exception with a fixed message for a missing e-mail address.
 */
package com.norsanor.coinoscope.site.exception;

public class NoEmailException extends Exception {

    public NoEmailException() {
        super("E-mail is missing");
    }

}
