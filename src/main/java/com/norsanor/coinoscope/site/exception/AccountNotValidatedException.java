/*
 * Checked exception with a fixed message for an account not yet validated.
 */
package com.norsanor.coinoscope.site.exception;

public class AccountNotValidatedException extends Exception {

    public AccountNotValidatedException() {
        super("Account not validated");
    }

}
