/*
 * Lets a signed-in user set a new password. onCreate sets the layout, toolbar and views and shows
 * the stored email. changePassword then sends both password fields, with the stored session token,
 * through the account service behind a progress dialog. On success a dialog closes the activity
 * when OK is pressed, and on failure the error text appears on the form.
 */
package com.norsanor.coinoscope;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norsanor.coinoscope.account.callback.PasswordChangeCallback;
import com.norsanor.coinoscope.web.data.PasswordChangeRequest;
import com.norsanor.coinoscope.account.store.AccountStore;
import com.norsanor.coinoscope.common.error.ErrorMessages;

public class AccountPasswordChangeActivity extends BaseActivity {
    private Toolbar toolbar;

    private TextView errorView;
    private TextView emailView;
    private EditText password1Input;
    private EditText password2Input;

    /**
     * Home-as-up puts a back arrow on the toolbar, and pressing it reaches onOptionsItemSelected
     * as android.R.id.home.
     */
    protected void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.change_password);
    }

    /**
     * Both fields are copied exactly as typed, with no check here that they are non-empty or
     * equal.
     */
    private PasswordChangeRequest buildPasswordChangeRequest() {
        PasswordChangeRequest r = new PasswordChangeRequest();
        r.setPassword(this.password1Input.getText().toString());
        r.setPasswordRepeat(this.password2Input.getText().toString());

        return r;
    }

    private void bindViews() {
        this.errorView = findViewById(R.id.error_textview);
        // The error line starts hidden and is made visible only by a failed change.
        this.errorView.setVisibility(View.GONE);
        this.emailView = findViewById(R.id.email_textview);
        this.password1Input = findViewById(R.id.password1_edittext);
        this.password2Input = findViewById(R.id.password2_edittext);
    }

    private void loadEmail() {
        AccountStore accountStore = MainApp.get(this).getAccountStore();
        this.emailView.setText(accountStore.getEmail());
    }

    /**
     * The View argument is not used. The error line is hidden first so that a message from an
     * earlier failed attempt does not stay on screen during a retry.
     */
    public void changePassword(View view) {
        this.errorView.setVisibility(View.GONE);
        PasswordChangeRequest request = buildPasswordChangeRequest();

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.changing_password___);
        // The indeterminate dialog is held in a final local so that either callback branch can
        // dismiss it before showing its own result.
        final MaterialDialog progressDialog = dialogBuilder.show();

        // The token is read from the account store at the moment of submission, not when the
        // screen opened.
        final String token = MainApp.get(this).getAccountStore().getSessionToken();
        MainApp.get(this).getAccountService().changePassword(token, request, new PasswordChangeCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();

                MaterialDialog.Builder successDialogBuilder = new MaterialDialog.Builder(AccountPasswordChangeActivity.this);
                successDialogBuilder.title(R.string.change_password);
                successDialogBuilder.content(R.string.password_change_success);
                successDialogBuilder.positiveText(R.string.ok);
                successDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only pressing OK on the success dialog closes this screen and returns
                        // the user to the previous one.
                        finish();
                    }
                });
                successDialogBuilder.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // The progress dialog is dismissed first so it does not cover the error text shown
                // below.
                progressDialog.dismiss();
                AccountPasswordChangeActivity.this.errorView.setText(
                        ErrorMessages.getMessage(AccountPasswordChangeActivity.this, exception));
                AccountPasswordChangeActivity.this.errorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupToolbar and bindViews, because both look up views
        // by id in it.
        setContentView(R.layout.activity_account_password_change);
        setupToolbar();
        bindViews();
        loadEmail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the toolbar's up arrow is handled here, by closing the activity; any other item
        // goes to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
