/*
 * Delivers one listing, or the exception that ended its request.
 */
package com.norsanor.coinoscope.market.callback;

import com.norsanor.coinoscope.cloud.data.Listing;

public interface ListingCallback {

    void onListingGet(Listing listing);

    void onListingGetError(Exception exception);
}
