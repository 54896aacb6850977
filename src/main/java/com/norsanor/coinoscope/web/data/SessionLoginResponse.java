/*
 * Holds the session id from a login answer.
 */
package com.norsanor.coinoscope.web.data;

public class SessionLoginResponse {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
