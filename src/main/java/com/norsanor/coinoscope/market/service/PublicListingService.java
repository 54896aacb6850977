package com.norsanor.coinoscope.market.service;

import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.cloud.data.ListingList;
import com.norsanor.coinoscope.cloud.data.PublicListingFilter;
import com.norsanor.coinoscope.market.callback.ListingCallback;
import com.norsanor.coinoscope.market.callback.ListingCountCallback;
import com.norsanor.coinoscope.market.callback.ListingListCallback;

import java.util.Map;

/**
 * The public listings, which need no account.
 */
public class PublicListingService {

    private final MarketApi api;

    PublicListingService(MarketApi api) {
        this.api = api;
    }

    /**
     * The first limit rows that match the filter, with the count of all matches.
     */
    public void getListings(PublicListingFilter filter, int limit, final ListingListCallback callback) {
        api.getListings(filter.getFreeTextQuery(), filter.getCountry(), limit).enqueue(new CloudServices.Reply<ListingList>() {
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

    public void getListingCount(final ListingCountCallback callback) {
        api.getListingCount().enqueue(new CloudServices.Reply<Map<String, Integer>>() {
            @Override
            void onBody(Map<String, Integer> body) {
                callback.onListingCount(body.get("count"));
            }

            @Override
            void onError(Exception exception) {
                callback.onListingCountError(exception);
            }
        });
    }

    public void getListing(String key, ListingCallback callback) {
        api.getListing(key).enqueue(CloudServices.listingReply(callback));
    }
}
