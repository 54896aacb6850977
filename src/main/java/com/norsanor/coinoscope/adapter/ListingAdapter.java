/*
 * Holds its own list of listings for a market list view. setListings copies the given list, so
 * later changes to the caller's list do not show here, and putListing updates that copy. The
 * adapter never calls notifyDataSetChanged itself. Prices in these rows and on the listing screens
 * all go through formatPrice.
 */
package com.norsanor.coinoscope.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.cloud.data.Listing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Market rows: title, price and country of each listing.
 */
public class ListingAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before the first setListings.
     */
    private List<Listing> listings = new ArrayList<>();

    public ListingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListings(List<Listing> listings) {
        this.listings = new ArrayList<>(listings);
    }

    /**
     * Replaces the row with the listing's key, else adds the listing at the end.
     */
    public void putListing(Listing listing) {
        // Linear search by key. With keys [a, b], putting b replaces row 1, while putting c
        // appends it as row 2.
        for (int i = 0; i < listings.size(); i++) {
            if (listings.get(i).getKey().equals(listing.getKey())) {
                listings.set(i, listing);
                return;
            }
        }
        listings.add(listing);
    }

    @Override
    public int getCount() {
        return listings.size();
    }

    /**
     * Null outside the rows, e.g. for the list's footer.
     */
    @Override
    public Listing getItem(int position) {
        return position >= 0 && position < listings.size() ? listings.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as row id, which fits BaseAdapter's default hasStableIds of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_listing, parent, false);
        Listing listing = listings.get(position);
        ((TextView) view.findViewById(R.id.title_textview)).setText(listing.getTitle());
        ((TextView) view.findViewById(R.id.price_textview)).setText(formatPrice(listing.getPrice()));
        ((TextView) view.findViewById(R.id.country_textview)).setText(listing.getCountry());
        return view;
    }

    public static String formatPrice(double price) {
        // Locale.US fixes a point as the decimal separator and adds no grouping, so 3 becomes
        // "3.00" and 1234.5 becomes "1234.50", whatever the device locale.
        return String.format(Locale.US, "%.2f", price);
    }
}
