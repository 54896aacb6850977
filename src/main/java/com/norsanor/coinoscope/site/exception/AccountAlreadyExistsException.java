/*
 * Checked exception with a fixed message for an account that already exists.
 */
package com.norsanor.coinoscope.site.exception;

public class AccountAlreadyExistsException extends Exception {

    public AccountAlreadyExistsException() {
        super("Account already exists");
    }

}
