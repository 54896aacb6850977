/*
 * Wraps the market endpoints that need no session. Each method builds a Call from MarketApi and
 * hands it to ServerErrors.enqueue, which sends a 2xx body to the callback's success method and
 * any error answer or failed connection to its error method as an exception. Calls run
 * asynchronously, so the callback fires later, not before the method returns.
 */
package com.norsanor.coinoscope.market.service;

import com.norsanor.coinoscope.cloud.data.PublicListingFilter;
import com.norsanor.coinoscope.common.error.ServerErrors;
import com.norsanor.coinoscope.market.callback.ListingCallback;
import com.norsanor.coinoscope.market.callback.ListingCountCallback;
import com.norsanor.coinoscope.market.callback.ListingListCallback;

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
        // The filter's two fields become the freeText and country query parameters; limit caps the
        // rows asked for.
        ServerErrors.enqueue(api.getListings(filter.getFreeTextQuery(), filter.getCountry(), limit),
                callback::onListingList, callback::onListingListError);
    }

    public void getListingCount(final ListingCountCallback callback) {
        // Only the "count" entry of the answer's map reaches the callback, unboxed to an int.
        ServerErrors.enqueue(api.getListingCount(), body -> callback.onListingCount(body.get("count")), callback::onListingCountError);
    }

    public void getListing(String key, ListingCallback callback) {
        ServerErrors.enqueue(api.getListing(key), callback::onListingGet, callback::onListingGetError);
    }
}
