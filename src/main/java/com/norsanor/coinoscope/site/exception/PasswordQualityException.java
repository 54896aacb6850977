/*
 * Checked exception whose fixed message asks for a password with a capital letter and a digit.
 */
package com.norsanor.coinoscope.site.exception;

public class PasswordQualityException extends Exception {

    public PasswordQualityException() {
        super("Password should contain at least one capital letter and digit");
    }

}
