/*
 * Shows one public listing read-only. The key from the intent goes to the public listing service,
 * which takes no credentials. Its answer fills five text views, including a contact line built
 * from the owner's account. A failed load shows a long toast and leaves the views empty.
 */
package com.norsanor.coinoscope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.norsanor.coinoscope.adapter.ListingAdapter;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.common.error.ErrorMessages;
import com.norsanor.coinoscope.market.callback.ListingCallback;

/**
 * One public listing with the seller's contact, loaded by its key.
 */
public class ListingViewActivity extends BaseActivity {

    /**
     * Starts with request code 110. This screen never calls setResult, so the caller gets the
     * default canceled result when it finishes.
     */
    public static void open(Activity activity, String key) {
        Intent intent = new Intent(activity, ListingViewActivity.class);
        intent.putExtra("listing_key", key);
        activity.startActivityForResult(intent, 110);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.listing);

        String key = getIntent().getStringExtra("listing_key");
        MainApp.get(this).getCloudServices().getPublicListingService().getListing(key, new ListingCallback() {
            @Override
            public void onListingGet(Listing listing) {
                showListing(listing);
            }

            @Override
            public void onListingGetError(Exception exception) {
                // The load-error text and the mapped message are joined by ": ", e.g. the
                // load-error text followed by the connection-error text when the network fails.
                showError(getString(R.string.data_load_error) + ": " + ErrorMessages.getMessage(ListingViewActivity.this, exception), true);
            }
        });
        finishSetup();
    }

    /**
     * Looks each view up on every call. The owner's account is passed as the format argument of
     * the contact string resource.
     */
    private void showListing(Listing listing) {
        ((TextView) findViewById(R.id.title_textview)).setText(listing.getTitle());
        ((TextView) findViewById(R.id.description_textview)).setText(listing.getDescription());
        ((TextView) findViewById(R.id.country_textview)).setText(listing.getCountry());
        ((TextView) findViewById(R.id.price_textview)).setText(ListingAdapter.formatPrice(listing.getPrice()));
        ((TextView) findViewById(R.id.contact_textview)).setText(getString(R.string.listing_contact, listing.getAccount()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
