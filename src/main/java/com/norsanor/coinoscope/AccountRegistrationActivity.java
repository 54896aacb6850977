/*
 * Lets a new user create an account from an email address and two password entries. onCreate sets
 * the layout, toolbar and views. registerAccount builds the request from the three fields and
 * sends it through the account service while an indeterminate progress dialog is shown. Success
 * swaps the progress dialog for a confirmation dialog, and failure writes the error text onto the
 * form and makes it visible.
 */
package com.norsanor.coinoscope;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norsanor.coinoscope.account.callback.RegistrationCallback;
import com.norsanor.coinoscope.web.data.AccountCreateRequest;
import com.norsanor.coinoscope.common.error.ErrorMessages;

public class AccountRegistrationActivity extends BaseActivity {
    private Toolbar toolbar;

    private EditText emailInput;
    private EditText password1Input;
    private EditText password2Input;
    private TextView errorView;

    protected void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        // Home-as-up shows a back arrow whose press arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account_registration);
    }

    private void bindViews() {
        this.errorView = findViewById(R.id.error_textview);
        // The error line starts hidden, so it appears only after a failed registration.
        this.errorView.setVisibility(View.GONE);
        this.emailInput = findViewById(R.id.email_edittext);
        this.password1Input = findViewById(R.id.password1_edittext);
        this.password2Input = findViewById(R.id.password2_edittext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and bindViews, which both find views by id in
        // it.
        setContentView(R.layout.activity_account_registration);
        setupToolbar();
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * All three fields are copied as typed; nothing here checks the email format or that the two
     * passwords match.
     */
    private AccountCreateRequest buildRegistrationRequest() {
        AccountCreateRequest r = new AccountCreateRequest();
        r.setEmail(this.emailInput.getText().toString());
        r.setPassword(this.password1Input.getText().toString());
        r.setPasswordRepeat(this.password2Input.getText().toString());

        return r;
    }

    /**
     * The View argument is unused. Clearing the error line first keeps a stale message from an
     * earlier attempt off the screen while the new request runs.
     */
    public void registerAccount(View view) {
        this.errorView.setVisibility(View.GONE);
        AccountCreateRequest request = buildRegistrationRequest();

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.registering___);
        final MaterialDialog progressDialog = dialogBuilder.show();

        MainApp.get(this).getAccountService().register(request, new RegistrationCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();

                MaterialDialog.Builder successDialogBuilder = new MaterialDialog.Builder(AccountRegistrationActivity.this);
                successDialogBuilder.title(R.string.account_registration);
                successDialogBuilder.content(R.string.account_registration_success);
                successDialogBuilder.positiveText(R.string.ok);
                // This dialog has no button handler, so pressing OK only closes the dialog and the
                // registration form stays open.
                successDialogBuilder.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // Dismissing the progress dialog first keeps it from covering the error text that
                // is about to be shown.
                progressDialog.dismiss();
                AccountRegistrationActivity.this.errorView.setText(
                        ErrorMessages.getMessage(AccountRegistrationActivity.this, exception));
                AccountRegistrationActivity.this.errorView.setVisibility(View.VISIBLE);
            }
        });
    }
}
