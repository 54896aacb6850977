package com.norsanor.coinoscope.market.service;

import com.norsanor.coinoscope.cloud.data.AccountCredentials;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.common.error.ServerErrors;
import com.norsanor.coinoscope.market.callback.ListingCallback;
import com.norsanor.coinoscope.market.callback.ListingListCallback;

/**
 * The signed-in account's own listings, each call authorised by its session.
 */
public class MyListingService {

    private final MarketApi api;

    MyListingService(MarketApi api) {
        this.api = api;
    }

    public void getMyListings(AccountCredentials credentials, final ListingListCallback callback) {
        ServerErrors.enqueue(api.getMyListings(credentials.getSessionToken()), callback::onListingList, callback::onListingListError);
    }

    public void getListing(AccountCredentials credentials, String key, ListingCallback callback) {
        ServerErrors.enqueue(api.getMyListing(credentials.getSessionToken(), key), callback::onListingGet, callback::onListingGetError);
    }

    /**
     * Calls back with the listing as the server stored it (a new one gets its key there).
     */
    public void saveListing(AccountCredentials credentials, Listing listing, ListingCallback callback) {
        ServerErrors.enqueue(api.saveListing(credentials.getSessionToken(), listing), callback::onListingGet, callback::onListingGetError);
    }

    /**
     * Calls back with the given listing once the server has removed it.
     */
    public void deleteListing(AccountCredentials credentials, final Listing listing, final ListingCallback callback) {
        ServerErrors.enqueue(api.deleteListing(credentials.getSessionToken(), listing.getKey()),
                body -> callback.onListingGet(listing), callback::onListingGetError);
    }
}
