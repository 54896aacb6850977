/*
 * Builds the market's API proxy from the given Retrofit once and hands that same proxy to both
 * listing services, so they share one client and its configuration. The credentials store wraps
 * the account store and the context's private preferences. Each getter returns the object built
 * here, so callers share one instance per CloudServices.
 */
package com.norsanor.coinoscope.market.service;

import android.content.Context;

import com.norsanor.coinoscope.account.store.AccountStore;
import com.norsanor.coinoscope.market.account.CredentialsStore;

import retrofit2.Retrofit;

/**
 * The market's services, all on the app's one Retrofit.
 */
public class CloudServices {

    private final CredentialsStore credentialsStore;
    private final PublicListingService publicListingService;
    private final MyListingService myListingService;

    public CloudServices(Retrofit retrofit, AccountStore accountStore, Context context) {
        // One proxy serves both services; Retrofit builds it from the interface's annotations.
        MarketApi api = retrofit.create(MarketApi.class);
        credentialsStore = new CredentialsStore(accountStore, context);
        publicListingService = new PublicListingService(api);
        myListingService = new MyListingService(api);
    }

    public CredentialsStore getCredentialsStore() {
        return credentialsStore;
    }

    public PublicListingService getPublicListingService() {
        return publicListingService;
    }

    public MyListingService getMyListingService() {
        return myListingService;
    }
}
