package com.norsanor.coinoscope.market.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsanor.coinoscope.account.store.AccountStore;
import com.norsanor.coinoscope.cloud.data.AccountCredentials;

/**
 * The market's view of the account: the stored session as credentials, and the public listing
 * counts kept in preferences.
 */
public class CredentialsStore {

    private final AccountStore accountStore;
    private final SharedPreferences preferences;

    public CredentialsStore(AccountStore accountStore, Context context) {
        this.accountStore = accountStore;
        this.preferences = context.getSharedPreferences("market", Context.MODE_PRIVATE);
    }

    /**
     * Null when no session is stored.
     */
    public AccountCredentials getCredentials() {
        String token = accountStore.getSessionToken();
        return token == null || token.isEmpty() ? null : new AccountCredentials(token);
    }

    public void setListingCount(int count) {
        preferences.edit().putInt("listing_count", count).apply();
    }

    public void setKnownListingCount(int count) {
        preferences.edit().putInt("known_listing_count", count).apply();
    }
}
