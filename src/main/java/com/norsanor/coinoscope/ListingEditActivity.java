/*
 * Loads one of the signed-in user's listings by the key in the intent and fills four text fields
 * from it. It then writes the edited fields back through the listing service. The listing field
 * stays null until the load callback runs, so save and delete do nothing before then. Each service
 * call reads its credentials fresh from the credentials store, and every error goes to a long
 * toast through the inner Callback class. On success the screen sets its result and finishes.
 */
package com.norsanor.coinoscope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.norsanor.coinoscope.adapter.ListingAdapter;
import com.norsanor.coinoscope.cloud.data.AccountCredentials;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.common.error.ErrorMessages;
import com.norsanor.coinoscope.market.callback.ListingCallback;
import com.norsanor.coinoscope.market.service.MyListingService;

/**
 * Edits one of the user's listings. Save returns 1001 with the listing's key, delete returns 1002.
 */
public class ListingEditActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText descriptionEdit;
    private EditText countryEdit;
    private EditText priceEdit;
    private MyListingService service;
    /**
     * Null until getListing answers. Save changes this same object and sends it, so the loaded key
     * and account go back with the edited fields.
     */
    private Listing listing;

    /**
     * Starts with request code 107. The caller sees 1001 or 1002 in onActivityResult only after a
     * successful save or delete.
     */
    public static void open(Activity activity, String key) {
        Intent intent = new Intent(activity, ListingEditActivity.class);
        intent.putExtra("listing_key", key);
        activity.startActivityForResult(intent, 107);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_edit);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.edit_listing);
        titleEdit = findViewById(R.id.title_edittext);
        descriptionEdit = findViewById(R.id.description_edittext);
        countryEdit = findViewById(R.id.country_edittext);
        priceEdit = findViewById(R.id.price_edittext);

        service = MainApp.get(this).getCloudServices().getMyListingService();
        String key = getIntent().getStringExtra("listing_key");
        // The fields stay empty until this callback runs. The price is shown with two decimals,
        // e.g. 12.5 becomes "12.50", which parses back to the same value on save.
        service.getListing(credentials(), key, new Callback() {
            @Override
            public void onListingGet(Listing loaded) {
                listing = loaded;
                titleEdit.setText(loaded.getTitle());
                descriptionEdit.setText(loaded.getDescription());
                countryEdit.setText(loaded.getCountry());
                priceEdit.setText(ListingAdapter.formatPrice(loaded.getPrice()));
            }
        });
        finishSetup();
    }

    /**
     * Stores the fields; nothing happens before the listing has loaded.
     */
    public void saveListing(View view) {
        if (listing == null) {
            return;
        }
        // Parsed before any field is copied, so a price such as "12,50" or an empty field leaves
        // the listing untouched and only shows a short toast.
        double price;
        try {
            price = Double.parseDouble(priceEdit.getText().toString());
        } catch (NumberFormatException e) {
            showError(getString(R.string.invalid_price), false);
            return;
        }
        listing.setTitle(titleEdit.getText().toString());
        listing.setDescription(descriptionEdit.getText().toString());
        listing.setCountry(countryEdit.getText().toString());
        listing.setPrice(price);
        service.saveListing(credentials(), listing, new Callback() {
            @Override
            public void onListingGet(Listing saved) {
                // The key is taken from the listing the server returned, not from the one that was
                // sent.
                setResult(1001, new Intent().putExtra("listing_key", saved.getKey()));
                finish();
            }
        });
    }

    public void deleteListing(View view) {
        if (listing == null) {
            return;
        }
        service.deleteListing(credentials(), listing, new Callback() {
            @Override
            public void onListingGet(Listing deleted) {
                setResult(1002);
                finish();
            }
        });
    }

    /**
     * Read on each call rather than kept in a field, so a session stored elsewhere in the meantime
     * is used on the next call.
     */
    private AccountCredentials credentials() {
        return MainApp.get(this).getCloudServices().getCredentialsStore().getCredentials();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every call here shows its error the same way.
     */
    private abstract class Callback implements ListingCallback {
        @Override
        public void onListingGetError(Exception exception) {
            showError(ErrorMessages.getMessage(ListingEditActivity.this, exception), true);
        }
    }
}
