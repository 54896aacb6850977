/*
 * Inflates the filter layout into itself and keeps its two text fields. setFilter copies a filter
 * into the fields and getFilter builds a new filter from them, so edits reach the caller only
 * through getFilter; the filter passed to setFilter is not changed.
 */
package com.norsanor.coinoscope.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.cloud.data.PublicListingFilter;

/**
 * The market filter dialog's fields: free text and country.
 */
public class ListingFilterView extends FrameLayout {

    private final EditText freeTextEdit;
    private final EditText countryEdit;

    public ListingFilterView(Context context) {
        super(context);
        // attachToRoot true puts the layout under this FrameLayout, so findViewById below finds
        // the fields.
        LayoutInflater.from(context).inflate(R.layout.view_listing_filter, this, true);
        freeTextEdit = findViewById(R.id.filter_free_text_edittext);
        countryEdit = findViewById(R.id.filter_country_edittext);
    }

    public void setFilter(PublicListingFilter filter) {
        freeTextEdit.setText(filter.getFreeTextQuery());
        countryEdit.setText(filter.getCountry());
    }

    /**
     * A new filter from the fields as they are.
     */
    public PublicListingFilter getFilter() {
        PublicListingFilter filter = new PublicListingFilter();
        // Empty fields give empty strings, not null; the text is not trimmed.
        filter.setFreeTextQuery(freeTextEdit.getText().toString());
        filter.setCountry(countryEdit.getText().toString());
        return filter;
    }
}
