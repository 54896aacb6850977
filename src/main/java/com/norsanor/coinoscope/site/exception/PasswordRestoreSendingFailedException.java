/*
 * Checked exception with a fixed message for a failed password restore send, chaining the
 * underlying cause so its stack trace is kept.
 */
package com.norsanor.coinoscope.site.exception;

public class PasswordRestoreSendingFailedException extends Exception {

    public PasswordRestoreSendingFailedException(Throwable throwable) {
        super("Password restore sending failed", throwable);
    }

}
