package com.norsanor.coinoscope.cloud.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows the server sent and the count of all rows that match on the server.
 */
public class ListingList {

    private List<Listing> listings = new ArrayList<>();
    private int totalCount;

    public List<Listing> getListings() {
        return listings;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
