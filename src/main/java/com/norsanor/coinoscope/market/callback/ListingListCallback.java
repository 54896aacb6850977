/*
 * Delivers a set of listings, or the exception that ended the request.
 */
package com.norsanor.coinoscope.market.callback;

import com.norsanor.coinoscope.cloud.data.ListingList;

public interface ListingListCallback {

    void onListingList(ListingList data);

    void onListingListError(Exception exception);
}
