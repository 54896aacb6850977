/*
 * Entry screen for accounts with two choices: login opens the account status screen and register
 * opens the registration screen. In both cases this activity finishes first, so going back from
 * the next screen skips this one.
 */
package com.norsanor.coinoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class AccountWelcomeActivity extends BaseActivity {
    private Toolbar toolbar;

    protected void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_welcome);
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow simply closes the screen; any other item goes to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void login(View view) {
        // finish() only schedules this activity to close, so the following startActivity on this
        // context still launches the next screen.
        finish();
        Intent intent = new Intent(this, AccountStatusActivity.class);
        startActivity(intent);
    }

    public void register(View view) {
        finish();
        Intent intent = new Intent(this, AccountRegistrationActivity.class);
        startActivity(intent);
    }
}
