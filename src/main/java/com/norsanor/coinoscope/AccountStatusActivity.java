/*
 * Shows the account's state and lets the user log in, log out, restore a forgotten password, start
 * a password change or delete the account. refreshStatus drives the screen: it reads the stored
 * session token, asks the auth client to check it, and shows either the logged-in layout with the
 * email or the login form filled from the stored email and password. Login, logout and a
 * successful delete each update the account store first and then call refreshStatus, so the screen
 * is rebuilt from the store. Restore and delete failures are reported in dialogs, while login
 * failures appear in an error line above the form.
 */
package com.norsanor.coinoscope;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norsanor.coinoscope.account.callback.AccountDeleteCallback;
import com.norsanor.coinoscope.account.callback.LoginCallback;
import com.norsanor.coinoscope.account.callback.RestorePasswordCallback;
import com.norsanor.coinoscope.account.callback.SessionCheckCallback;
import com.norsanor.coinoscope.account.client.AuthClient;
import com.norsanor.coinoscope.web.data.AccountDeleteRequest;
import com.norsanor.coinoscope.web.data.LoginRequest;
import com.norsanor.coinoscope.web.data.PasswordRestoreRequest;
import com.norsanor.coinoscope.account.store.AccountStore;
import com.norsanor.coinoscope.common.error.ErrorMessages;
import com.norsanor.coinoscope.site.exception.SessionExpiredException;
import com.norsanor.coinoscope.site.exception.SessionNotFoundException;
import com.norsanor.coinoscope.util.DialogStyles;

public class AccountStatusActivity extends BaseActivity {
    private Toolbar toolbar;

    /**
     * Hidden on every refresh and every login attempt, and shown only after a failed login.
     */
    private TextView loginErrorView;
    /**
     * Holds one of these texts: checking, logged in, expired, logged out, or an error message from
     * a failed session check.
     */
    private TextView statusView;
    /**
     * loggedInLayout and loggedOutLayout are alternatives; refreshStatus makes at most one of them
     * visible.
     */
    private ViewGroup loggedInLayout;
    private TextView emailView;
    private ViewGroup loggedOutLayout;
    private EditText emailInput;
    private EditText passwordInput;

    protected void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.account);
    }

    /**
     * Copies both fields exactly as typed, with no validation here.
     */
    private LoginRequest buildLoginRequest() {
        LoginRequest r = new LoginRequest();
        r.setEmail(this.emailInput.getText().toString());
        r.setPassword(this.passwordInput.getText().toString());

        return r;
    }

    private void bindViews() {
        this.loginErrorView = findViewById(R.id.login_error_textview);
        this.statusView = findViewById(R.id.status_textview);
        this.loggedInLayout = findViewById(R.id.logged_in_layout);
        this.emailView = findViewById(R.id.email_textview);
        this.loggedOutLayout = findViewById(R.id.logged_out_layout);
        this.emailInput = findViewById(R.id.email_edittext);
        this.passwordInput = findViewById(R.id.password_edittext);
    }

    /**
     * Both layouts are hidden first so that at most one is visible when the check resolves. While
     * a session check is pending, neither is shown and the status line reads the checking text.
     */
    private void refreshStatus() {
        this.loginErrorView.setVisibility(View.GONE);

        this.loggedInLayout.setVisibility(View.GONE);
        this.loggedOutLayout.setVisibility(View.GONE);

        final AccountStore store = MainApp.get(this).getAccountStore();
        String token = store.getSessionToken();

        // With a token, the layout depends on the session check's outcome. Without a token, the
        // logged-out state is set immediately and no check is made.
        if(token != null) {
            this.statusView.setText(R.string.checking___);

            MainApp.get(this).getAuthClient().checkSession(token, new SessionCheckCallback() {
                @Override
                public void onSuccess() {
                    AccountStatusActivity.this.statusView.setText(R.string.logged_in);
                    AccountStatusActivity.this.loggedInLayout.setVisibility(View.VISIBLE);

                    AccountStatusActivity.this.emailView.setText(store.getEmail());
                }

                @Override
                public void onFailure(Exception exception) {
                    // A failed check of any kind shows the login form filled with the stored email
                    // and password, so the user can log in again; only the status text depends on
                    // the exception type. For example, SessionExpiredException gives the expired
                    // text, SessionNotFoundException gives logged out, and any other exception
                    // shows the text from ErrorMessages.
                    AccountStatusActivity.this.loggedOutLayout.setVisibility(View.VISIBLE);
                    AccountStatusActivity.this.emailInput.setText(store.getEmail());
                    AccountStatusActivity.this.passwordInput.setText(store.getPassword());

                    if (exception instanceof SessionExpiredException) {
                        AccountStatusActivity.this.statusView.setText(R.string.expired);
                    }
                    else if (exception instanceof SessionNotFoundException) {
                        AccountStatusActivity.this.statusView.setText(R.string.logged_out);
                    }
                    else {
                        AccountStatusActivity.this.statusView.setText(ErrorMessages.getMessage(AccountStatusActivity.this, exception));
                    }
                }
            });
        }
        else {
            this.loggedOutLayout.setVisibility(View.VISIBLE);
            this.statusView.setText(R.string.logged_out);
            this.emailInput.setText(store.getEmail());
            this.passwordInput.setText(store.getPassword());
        }
    }

    /**
     * Opens an email input dialog filled from the login form's email field. The input callback is
     * empty because the value is read only when Send is pressed.
     */
    public void forgotPassword(View view) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.restore_password);
        builder.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The false argument tells the dialog library not to accept an empty email.
        builder.input(R.string.email, 0, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

            }
        });
        builder.positiveText(R.string.send);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                final String email = dialog.getInputEditText().getText().toString();
                sendPasswordRestore(email);
            }
        });

        // build() is used instead of show() so that the input field can be filled before the
        // dialog is displayed.
        MaterialDialog dialog = builder.build();
        dialog.getInputEditText().setText(this.emailInput.getText());
        dialog.show();
    }

    /**
     * Opens the password change screen on top of this one, which stays on the back stack.
     */
    public void startChangePassword(View view) {
        Intent intent = new Intent(this, AccountPasswordChangeActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the entered email as a restore request. Both outcomes replace the progress dialog with
     * a result dialog, and the failure dialog colours its text with DialogStyles.
     */
    private void sendPasswordRestore(String email) {
        PasswordRestoreRequest request = new PasswordRestoreRequest();
        request.setEmail(email);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.sending___);
        final MaterialDialog progressDialog = dialogBuilder.show();

        MainApp.get(this).getAccountService().restorePassword(request, new RestorePasswordCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(AccountStatusActivity.this);
                dialogBuilder.title(R.string.restore_password);
                dialogBuilder.content(R.string.password_restore_sent);
                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.show();
            }

            @Override
            public void onFailure(Exception exception) {
                progressDialog.dismiss();
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(AccountStatusActivity.this);
                dialogBuilder.title(R.string.restore_password);
                dialogBuilder.content(ErrorMessages.getMessage(AccountStatusActivity.this, exception));
                dialogBuilder.contentColor(DialogStyles.contentStyle(AccountStatusActivity.this));
                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.show();
            }
        });
    }

    /**
     * The View argument is unused. The error line is hidden before the request so that only the
     * newest failure is shown.
     */
    public void login(View view) {
        this.loginErrorView.setVisibility(View.GONE);
        // The request is final so that the success callback saves the email and password that were
        // actually sent, even if the fields have changed since.
        final LoginRequest request = buildLoginRequest();

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.logging_in___);
        final MaterialDialog progressDialog = dialogBuilder.show();
        final AuthClient authClient = MainApp.get(this).getAuthClient();
        final AccountStore accountStore = MainApp.get(this).getAccountStore();

        authClient.login(request, new LoginCallback() {
            @Override
            public void onSuccess(String token) {
                progressDialog.dismiss();

                // All three values are stored together on success. refreshStatus then checks the
                // new token and shows the logged-in layout if that check passes.
                accountStore.setEmail(request.getEmail());
                accountStore.setPassword(request.getPassword());
                accountStore.setSessionToken(token);

                refreshStatus();
            }

            @Override
            public void onFailure(Exception exception) {
                progressDialog.dismiss();

                // Any failed login clears the stored email, password and token, including those of
                // an earlier session.
                accountStore.setEmail(null);
                accountStore.setPassword(null);
                accountStore.setSessionToken(null);

                AccountStatusActivity.this.loginErrorView.setText(
                        ErrorMessages.getMessage(AccountStatusActivity.this, exception));
                AccountStatusActivity.this.loginErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Logout clears only the session token. Because the email and password stay stored,
     * refreshStatus takes the no-token branch and fills the login form with them.
     */
    public void logout(View view) {
        AccountStore store = MainApp.get(this).getAccountStore();
        store.setSessionToken(null);

        refreshStatus();
    }

    /**
     * Shows a confirmation dialog with a password field. Confirm passes the typed password to
     * deleteAccount, and Cancel only closes the dialog.
     */
    public void startDeleteAccount(View view) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.delete_account);
        builder.inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.input(R.string.password, 0, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

            }
        });
        builder.content(R.string.delete_account_confirmation);
        builder.positiveText(R.string.confirm);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                final String password = dialog.getInputEditText().getText().toString();
                deleteAccount(password);
            }
        });
        builder.show();
    }

    /**
     * Sends the given password together with the stored session token to the account service's
     * delete call.
     */
    public void deleteAccount(String password) {
        AccountDeleteRequest request = new AccountDeleteRequest();
        request.setPassword(password);

        final MaterialDialog progressDialog = new MaterialDialog.Builder(this).progress(true, 0).content(R.string.deleting___).show();
        final AccountStore store = MainApp.get(this).getAccountStore();

        MainApp.get(this).getAccountService().deleteAccount(store.getSessionToken(), request, new AccountDeleteCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();
                // After a successful delete, all three stored values are cleared before
                // refreshStatus, so the screen moves to the logged-out state.
                store.setEmail(null);
                store.setPassword(null);
                store.setSessionToken(null);

                refreshStatus();
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure, the stored values and layouts are left unchanged; only an error
                // dialog is shown.
                progressDialog.dismiss();
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(AccountStatusActivity.this);
                dialogBuilder.title(R.string.delete_account);
                dialogBuilder.content(ErrorMessages.getMessage(AccountStatusActivity.this, exception));
                dialogBuilder.contentColor(DialogStyles.contentStyle(AccountStatusActivity.this));
                dialogBuilder.positiveText(R.string.ok);
                dialogBuilder.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_status);

        setupToolbar();
        bindViews();
        // refreshStatus runs last because it relies on the views bound just before it.
        refreshStatus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow closes this screen; any other item is handled by the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
