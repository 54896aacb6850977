package com.norsanor.coinoscope.market.service;

import com.norsanor.coinoscope.cloud.data.AccountCredentials;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.cloud.data.ListingList;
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
        api.getMyListings(credentials.getSessionToken()).enqueue(new CloudServices.Reply<ListingList>() {
            @Override
            void onBody(ListingList body) {
                callback.onListingList(body);
            }

            @Override
            void onError(Exception exception) {
                callback.onListingListError(exception);
            }
        });
    }

    public void getListing(AccountCredentials credentials, String key, ListingCallback callback) {
        api.getMyListing(credentials.getSessionToken(), key).enqueue(CloudServices.listingReply(callback));
    }

    /**
     * Calls back with the listing as the server stored it (a new one gets its key there).
     */
    public void saveListing(AccountCredentials credentials, Listing listing, ListingCallback callback) {
        api.saveListing(credentials.getSessionToken(), listing).enqueue(CloudServices.listingReply(callback));
    }

    /**
     * Calls back with the given listing once the server has removed it.
     */
    public void deleteListing(AccountCredentials credentials, final Listing listing, final ListingCallback callback) {
        api.deleteListing(credentials.getSessionToken(), listing.getKey()).enqueue(new CloudServices.Reply<Void>() {
            @Override
            void onBody(Void body) {
                callback.onListingGet(listing);
            }

            @Override
            void onError(Exception exception) {
                callback.onListingGetError(exception);
            }
        });
    }
}
