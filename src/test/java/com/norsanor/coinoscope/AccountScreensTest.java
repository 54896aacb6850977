/*
 * Drives the account activities under Robolectric against a local test server from TestServer,
 * checking the text each screen shows for each server answer. Screens work asynchronously, so each
 * helper triggers an action and then polls with TestServer.await until a progress dialog or
 * checking text has been replaced. Tests create accounts under distinct emails through newAccount,
 * which registers and then opens the link from the server's last mail. tearDown sets session
 * validity back to one hour after a test sets it negative.
 */
package com.norsanor.coinoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandInServer;

/** The account screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Password shared by every account the tests create.
     */
    private static final String PASSWORD = "Secret123";

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // 60 * 60 * 1000 ms is one hour; unknownAndExpiredSessionsShowTheirState sets -1, which
        // would expire every later session.
        server.setSessionValidityMs(60 * 60 * 1000L);
    }

    /**
     * Resolves a string resource so assertions compare against the same text the screens show.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets text directly, without key events; the activities read the fields when their action
     * method runs.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The content of the dialog shown last, once it is no longer the given progress text. */
    private static String awaitDialog(int progressText) {
        // Polls until the latest dialog's content differs from the progress text, i.e. the request
        // has ended one way or another.
        TestServer.await(() -> !dialogText().equals(string(progressText)));
        return dialogText();
    }

    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /**
     * Fills the latest dialog's input and clicks its positive button, as a user confirming the
     * prompt would.
     */
    private static void confirmDialog(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private AccountRegistrationActivity register(String email, String password, String repeat) {
        AccountRegistrationActivity activity = Robolectric.buildActivity(AccountRegistrationActivity.class).setup().get();
        type(activity, R.id.email_edittext, email);
        type(activity, R.id.password1_edittext, password);
        type(activity, R.id.password2_edittext, repeat);
        // The handler is called directly, with null standing for the clicked view.
        activity.registerAccount(null);
        // Stops when the error text is shown or the registering progress text has been replaced,
        // whichever way the attempt ended.
        TestServer.await(() -> shown(activity, R.id.error_textview) || !dialogText().equals(string(R.string.registering___)));
        return activity;
    }

    /** A registered account whose validation link has been opened. */
    private String newAccount(String name) throws Exception {
        String email = name + "@example.org";
        register(email, PASSWORD, PASSWORD);
        // The last mail is used as a URL; requesting it must answer 200 before the account is
        // used.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.lastMail()).openConnection();
        assertEquals(200, connection.getResponseCode());
        return email;
    }

    /** Logs in on a new status screen and waits for the answer and the session check after it. */
    private AccountStatusActivity login(String email, String password) {
        AccountStatusActivity activity = restart();
        type(activity, R.id.email_edittext, email);
        type(activity, R.id.password_edittext, password);
        activity.login(null);
        // Both must hold: the login dialog has closed and the session check that follows has
        // finished.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing()
                && !text(activity, R.id.status_textview).equals(string(R.string.checking___)));
        return activity;
    }

    private static void assertLoggedIn(AccountStatusActivity activity) {
        assertFalse(shown(activity, R.id.login_error_textview));
        assertEquals(string(R.string.logged_in), text(activity, R.id.status_textview));
    }

    private AccountStatusActivity restart() {
        AccountStatusActivity activity = Robolectric.buildActivity(AccountStatusActivity.class).setup().get();
        // A new screen starts by checking the stored session; waiting for the checking text to
        // change makes its status final.
        TestServer.await(() -> !text(activity, R.id.status_textview).equals(string(R.string.checking___)));
        return activity;
    }

    @Test
    public void registersAndShowsTheServersReason() {
        AccountRegistrationActivity activity = register("register@example.org", PASSWORD, "Secret124");
        assertEquals(string(R.string.error_passwords_do_not_match), text(activity, R.id.error_textview));

        // The same email with matching passwords then succeeds, so the failed attempt left no
        // account behind.
        register("register@example.org", PASSWORD, PASSWORD);
        assertEquals(string(R.string.account_registration_success), dialogText());
        // The registration mail carries the validation link.
        assertTrue(server.lastMail().contains("validate_v1?token="));
    }

    @Test
    public void loginIsKeptAcrossARestartAndAWrongPasswordIsShown() throws Exception {
        String email = newAccount("login");
        AccountStatusActivity activity = login(email, "Wrong1234");
        assertEquals(string(R.string.error_invalid_password), text(activity, R.id.login_error_textview));
        // After a failed login the field is still a masked text password field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) activity.findViewById(R.id.password_edittext)).getInputType());

        login(email, PASSWORD);
        // A fresh screen must restore the stored session and show the account as logged in.
        activity = restart();
        assertLoggedIn(activity);
        assertEquals(email, text(activity, R.id.email_textview));
    }

    @Test
    public void unknownAndExpiredSessionsShowTheirState() throws Exception {
        // A token the server never issued must show logged out, not expired.
        MainApp.get(RuntimeEnvironment.getApplication()).getAccountStore().setSessionToken("unknown");
        assertEquals(string(R.string.logged_out), text(restart(), R.id.status_textview));

        String email = newAccount("expired");
        login(email, PASSWORD);
        // Negative validity makes the stored session expired at the next check.
        server.setSessionValidityMs(-1);
        AccountStatusActivity activity = restart();
        assertEquals(string(R.string.expired), text(activity, R.id.status_textview));
        assertTrue(shown(activity, R.id.logged_out_layout));
        // The expired screen keeps the email filled in for logging in again.
        assertEquals(email, text(activity, R.id.email_edittext));
    }

    @Test
    public void logoutShowsLoggedOut() throws Exception {
        String email = newAccount("logout");
        // Logging out keeps the email for the next login, unlike account deletion below.
        login(email, PASSWORD).logout(null);
        AccountStatusActivity activity = restart();
        assertEquals(string(R.string.logged_out), text(activity, R.id.status_textview));
        assertEquals(email, text(activity, R.id.email_edittext));
    }

    @Test
    public void passwordRestoreReportsSuccessOrTheReason() throws Exception {
        String email = newAccount("restore");
        AccountStatusActivity activity = restart();
        activity.forgotPassword(null);
        // An unknown email must come back as the not-found reason.
        confirmDialog("nobody@example.org");
        assertEquals(string(R.string.error_account_not_found), awaitDialog(R.string.sending___));

        activity.forgotPassword(null);
        confirmDialog(email);
        assertEquals(string(R.string.password_restore_sent), awaitDialog(R.string.sending___));
        // The restore mail's content serves as the new password, so logging in with it shows the
        // restore took effect.
        assertLoggedIn(login(email, server.lastMail()));
    }

    @Test
    public void passwordRestoreAgainstAnUnreachableServerSaysTheMailWasNotSent() {
        // Points the app at port 1 on loopback so the request cannot reach a server; the dialog
        // must then say the mail was not sent.
        System.setProperty("coinoscope.server", "http://127.0.0.1:1/");
        restart().forgotPassword(null);
        confirmDialog("restore@example.org");
        assertEquals(string(R.string.error_password_restore_sending_failed), awaitDialog(R.string.sending___));
    }

    @Test
    public void passwordChangeReportsSuccessOrTheReason() throws Exception {
        String email = newAccount("change");
        login(email, PASSWORD);
        AccountPasswordChangeActivity activity = Robolectric.buildActivity(AccountPasswordChangeActivity.class).setup().get();
        assertEquals(email, text(activity, R.id.email_textview));

        // Five characters break the length rule, reported inline rather than in a dialog.
        type(activity, R.id.password1_edittext, "short");
        type(activity, R.id.password2_edittext, "short");
        activity.changePassword(null);
        TestServer.await(() -> shown(activity, R.id.error_textview));
        assertEquals(string(R.string.error_password_too_short), text(activity, R.id.error_textview));

        type(activity, R.id.password1_edittext, "Changed123");
        type(activity, R.id.password2_edittext, "Changed123");
        activity.changePassword(null);
        assertEquals(string(R.string.password_change_success), awaitDialog(R.string.changing_password___));
        // Logging in with the new password must now succeed.
        assertLoggedIn(login(email, "Changed123"));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws Exception {
        String email = newAccount("delete");
        AccountStatusActivity activity = login(email, PASSWORD);
        activity.startDeleteAccount(null);
        // A wrong password leaves the account in place and the dialog reports it.
        confirmDialog("Wrong1234");
        assertEquals(string(R.string.error_invalid_password), awaitDialog(R.string.deleting___));

        activity.startDeleteAccount(null);
        confirmDialog(PASSWORD);
        // Deletion signs out: the logged-out layout appears and the email field is cleared.
        TestServer.await(() -> shown(activity, R.id.logged_out_layout));
        assertEquals(string(R.string.logged_out), text(activity, R.id.status_textview));
        assertEquals("", text(activity, R.id.email_edittext));

        // A login after deletion must report the account as not found.
        assertEquals(string(R.string.error_account_not_found), text(login(email, PASSWORD), R.id.login_error_textview));
    }
}
