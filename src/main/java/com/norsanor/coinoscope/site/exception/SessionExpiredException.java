/*
 * Checked exception with a fixed message for a session that has expired.
 */
package com.norsanor.coinoscope.site.exception;

public class SessionExpiredException extends Exception {

    public SessionExpiredException() {
        super("Session has expired");
    }

}
