/*
 * Delivers the public listing count, or the exception that prevented reading it.
 */
package com.norsanor.coinoscope.market.callback;

public interface ListingCountCallback {

    void onListingCount(int count);

    void onListingCountError(Exception exception);
}
