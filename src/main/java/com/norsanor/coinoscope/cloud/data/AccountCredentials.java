package com.norsanor.coinoscope.cloud.data;

/**
 * Authorises the calls on the user's own listings: the signed-in account's session.
 */
public class AccountCredentials {

    private final String sessionToken;

    public AccountCredentials(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
