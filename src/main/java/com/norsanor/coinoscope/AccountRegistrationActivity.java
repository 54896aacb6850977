package com.norsanor.coinoscope;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norsanor.coinoscope.account.callback.RegistrationCallback;
import com.norsanor.coinoscope.account.request.AccountCreateRequest;
import com.norsanor.coinoscope.common.error.ErrorMessages;

public class AccountRegistrationActivity extends BaseActivity {
    private Toolbar toolbar;

    private EditText emailInput;
    private EditText password1Input;
    private EditText password2Input;
    private TextView errorView;

    protected void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        G(this.toolbar);

        A().r(true);
        A().t(R.string.account_registration);
    }

    private void bindViews() {
        this.errorView = findViewById(R.id.error_textview);
        this.errorView.setVisibility(View.GONE);
        this.emailInput = findViewById(R.id.email_edittext);
        this.password1Input = findViewById(R.id.password1_edittext);
        this.password2Input = findViewById(R.id.password2_edittext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    private AccountCreateRequest buildRegistrationRequest() {
        AccountCreateRequest r = new AccountCreateRequest();
        r.setEmail(this.emailInput.getText().toString());
        r.setPassword(this.password1Input.getText().toString());
        r.setPasswordRepeat(this.password2Input.getText().toString());

        return r;
    }

    public void registerAccount(View view) {
        this.errorView.setVisibility(View.GONE);
        AccountCreateRequest request = buildRegistrationRequest();

        MaterialDialog.d dialogBuilder = new MaterialDialog.d(this).v(true, 0).c(R.string.registering___);
        final MaterialDialog progressDialog = dialogBuilder.w();

        MainApp.get(this).getAccountService().register(request, new RegistrationCallback() {
            @Override
            public void onSuccess() {
                progressDialog.dismiss();

                MaterialDialog.d successDialogBuilder = new MaterialDialog.d(AccountRegistrationActivity.this);
                successDialogBuilder.x(R.string.account_registration);
                successDialogBuilder.c(R.string.account_registration_success);
                successDialogBuilder.t(R.string.ok);
                successDialogBuilder.w();
            }

            @Override
            public void onFailure(Exception exception) {
                progressDialog.dismiss();
                AccountRegistrationActivity.this.errorView.setText(
                        ErrorMessages.getMessage(AccountRegistrationActivity.this, exception));
                AccountRegistrationActivity.this.errorView.setVisibility(View.VISIBLE);
            }
        });
    }
}
