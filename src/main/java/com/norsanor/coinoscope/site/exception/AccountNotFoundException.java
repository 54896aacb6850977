/*
 * Checked exception with a fixed message for an account that cannot be found.
 */
package com.norsanor.coinoscope.site.exception;

public class AccountNotFoundException extends Exception {

    public AccountNotFoundException() {
        super("Account not found");
    }

}
