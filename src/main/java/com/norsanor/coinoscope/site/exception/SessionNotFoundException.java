/*
 * Checked exception with a fixed message for a session that cannot be found.
 */
package com.norsanor.coinoscope.site.exception;

public class SessionNotFoundException extends Exception {

    public SessionNotFoundException() {
        super("Session not found");
    }

}
