/*
 * Keeps three account values in a private SharedPreferences file named "account", each behind a
 * get and set pair. The getters return null for a value that was never stored. The setters use
 * apply, which writes to disk in the background but makes the new value visible to the next get at
 * once.
 */
package com.norsanor.coinoscope.account.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account's e-mail, password and session token; null removes a value.
 */
public class AccountStore {

    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String SESSION_TOKEN = "session_token";

    private final SharedPreferences preferences;

    public AccountStore(Context context) {
        this.preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void setEmail(String email) {
        preferences.edit().putString(EMAIL, email).apply();
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }

    public String getSessionToken() {
        return preferences.getString(SESSION_TOKEN, null);
    }

    public void setSessionToken(String sessionToken) {
        preferences.edit().putString(SESSION_TOKEN, sessionToken).apply();
    }
}
