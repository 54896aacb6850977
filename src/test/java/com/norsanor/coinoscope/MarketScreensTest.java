package com.norsanor.coinoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.norsanor.coinoscope.account.callback.LoginCallback;
import com.norsanor.coinoscope.account.callback.RegistrationCallback;
import com.norsanor.coinoscope.adapter.ListingAdapter;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.cloud.data.PublicListingFilter;
import com.norsanor.coinoscope.market.callback.ListingCallback;
import com.norsanor.coinoscope.web.data.AccountCreateRequest;
import com.norsanor.coinoscope.web.data.LoginRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {

    /**
     * The running application cast to MainApp, through which tests reach its services and stores.
     */
    private final MainApp app = (MainApp) RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Set by openOwnRow, so later steps act on the editor opened most recently.
     */
    private ListingEditActivity editor;

    /**
     * A server is started before each test; the field keeps it to read the last mail it sent.
     */
    @Before
    public void startServer() {
        server = TestServer.start();
    }

    /**
     * The first page holds 100 rows and the tab says "100+". After loading the rest, the tab shows
     * the exact count and the load more button is hidden.
     */
    @Test
    public void publicTabShowsFirstHundredThenLoadsTheRest() {
        MarketActivity market = open(null);
        assertEquals(100, rows(market).getCount());
        assertEquals("All listings (100+)", tab(market, 0));
        View loadMore = footer(market).findViewById(R.id.load_more_button);
        assertEquals(View.VISIBLE, loadMore.getVisibility());

        loadMore.performClick();
        awaitLoaded(market);
        int count = rows(market).getCount();
        assertTrue(count > 100);
        assertEquals("All listings (" + count + ")", tab(market, 0));
        assertEquals(View.GONE, loadMore.getVisibility());
    }

    /**
     * Mixed case "tHaLeR" still finds 20 listings. Clearing empties the field, hides the clear
     * button and brings back the first 100 rows.
     */
    @Test
    public void freeTextSearchNarrowsAndClearWidens() {
        MarketActivity market = open(null);
        EditText field = market.findViewById(R.id.free_text_query_editview);
        field.setText("tHaLeR");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLoaded(market);
        assertEquals("All listings (20)", tab(market, 0));
        assertTrue(rows(market).getItem(19).getTitle().startsWith("Silver Thaler 1780"));
        View clear = market.findViewById(R.id.clear_keywords_imagebutton);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        awaitLoaded(market);
        assertEquals(100, rows(market).getCount());
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /**
     * Lowercase "denmark" matches listings whose country is "Denmark"; the dialog's negative
     * button clears the filter and restores the "100+" title.
     */
    @Test
    public void filterDialogSearchAppliesAndClearResets() {
        MarketActivity market = open(null);
        MaterialDialog dialog = openFilterDialog(market);
        ((EditText) dialog.getCustomView().findViewById(R.id.filter_country_edittext)).setText("denmark");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        awaitLoaded(market);
        assertEquals("All listings (20)", tab(market, 0));
        assertEquals("Denmark", rows(market).getItem(0).getCountry());

        openFilterDialog(market).getActionButton(DialogAction.NEGATIVE).performClick();
        awaitLoaded(market);
        assertEquals("All listings (100+)", tab(market, 0));
    }

    /**
     * The public answer requested before the tab switch is posted and then run while the private
     * tab is active, and it must not fill the private list. Signing in through the account screen,
     * whose result code is 0, makes the market load the user's own listings.
     */
    @Test
    public void privateTabShowsHelpThenOwnListingsAfterSignIn() throws Exception {
        MarketActivity market = open(null);
        // The answer to a public load that the user leaves for this tab is not shown here.
        footer(market).findViewById(R.id.load_more_button).performClick();
        ((TabLayout) market.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Waits only until the call has finished, so its answer is still queued when the looper
        // idles next.
        awaitAnswersPosted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(market).getCount());
        assertEquals("My listings (0)", tab(market, 1));
        String help = ((TextView) footer(market).findViewById(R.id.message_textview)).getText().toString();
        assertTrue(help.startsWith(market.getString(R.string.no_private_listings)));
        assertTrue(help.contains("5. " + market.getString(R.string.new_listing_help_5)));

        // The account menu item starts AccountStatusActivity for a result; the test signs in
        // itself and then hands back that result.
        ShadowActivity shadow = shadowOf(market);
        shadow.clickMenuItem(R.id.action_account);
        IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(AccountStatusActivity.class.getName(), login.intent.getComponent().getClassName());
        signIn("anna@example.com", "Collector1");
        shadow.receiveResult(login.intent, 0, null);
        awaitLoaded(market);
        int count = rows(market).getCount();
        assertEquals("My listings (" + count + ")", tab(market, 1));
        assertEquals("anna@example.com", rows(market).getItem(count - 1).getAccount());

        // Own listings that arrive after the user went back to all listings are not shown there.
        shadow.receiveResult(login.intent, 0, null);
        // The second own-listings answer has arrived but not run when tab 0 is selected;
        // runQueuedTasks then runs it, and tab 0 must keep its "100+" title.
        awaitAnswersPosted();
        ((TabLayout) market.findViewById(R.id.tab_layout)).getTabAt(0).select();
        runQueuedTasks();
        assertEquals("All listings (100+)", tab(market, 0));
        // Lets the public load started by the tab switch finish before the test ends.
        awaitLoaded(market);
    }

    /**
     * Public rows open the view screen with request code 110. The screen loads the listing named
     * by the intent, and its fields must match the clicked row; returning to the market shows the
     * market ad unit.
     */
    @Test
    public void publicRowOpensItsListing() {
        MarketActivity market = open(null);
        Listing listing = rows(market).getItem(3);
        ((ListView) market.findViewById(R.id.list)).performItemClick(null, 3, 3);
        IntentForResult started = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(110, started.requestCode);

        ListingViewActivity view = Robolectric.buildActivity(ListingViewActivity.class, started.intent).setup().get();
        TextView title = view.findViewById(R.id.title_textview);
        TestServer.await(() -> title.length() > 0);
        assertEquals(listing.getTitle(), title.getText().toString());
        assertEquals(ListingAdapter.formatPrice(listing.getPrice()), text(view, R.id.price_textview));
        assertEquals(listing.getCountry(), text(view, R.id.country_textview));
        assertEquals("Seller: " + listing.getAccount(), text(view, R.id.contact_textview));

        shadowOf(market).receiveResult(started.intent, 0, null);
        assertEquals("MARKET_AD_UNIT_ID", app.getAdNetwork().getShown().get(0));
    }

    /**
     * The nanoTime suffix gives each run a new address. The draft is saved straight through the
     * listing service so the private tab opens with exactly this listing.
     */
    @Test
    public void ownRowOpensEditorWhoseSaveAndDeleteShowInTheList() throws Exception {
        String email = "marketeditor" + System.nanoTime() + "@example.com";
        register(email, "Listing12");
        signIn(email, "Listing12");
        Listing draft = new Listing();
        draft.setTitle("Ducat 1915");
        draft.setPrice(150);
        Listing[] saved = new Listing[1];
        app.getCloudServices().getMyListingService().saveListing(
                app.getCloudServices().getCredentialsStore().getCredentials(), draft, callback(saved));
        TestServer.await(() -> saved[0] != null);

        MarketActivity market = open(privateTab());
        assertEquals("Ducat 1915", rows(market).getItem(0).getTitle());
        IntentForResult started = openOwnRow(market);
        EditText title = editor.findViewById(R.id.title_edittext);
        // The price 150 comes back formatted as "150.00".
        assertEquals("150.00", text(editor, R.id.price_edittext));
        title.setText("Ducat 1915 restrike");
        ((EditText) editor.findViewById(R.id.price_edittext)).setText("99.5");
        editor.findViewById(R.id.save_button).performClick();
        TestServer.await(editor::isFinishing);
        // Saving finishes the editor with result code 1001 and the listing key; the market then
        // updates that row in place, so the count stays 1.
        assertEquals(1001, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(saved[0].getKey(), result.getStringExtra("listing_key"));
        shadowOf(market).receiveResult(started.intent, 1001, result);
        TestServer.await(() -> rows(market).getItem(0).getTitle().endsWith("restrike"));
        assertEquals(1, rows(market).getCount());
        assertEquals(99.5, rows(market).getItem(0).getPrice(), 0.001);

        started = openOwnRow(market);
        editor.findViewById(R.id.delete_button).performClick();
        TestServer.await(editor::isFinishing);
        // Deleting finishes with code 1002, after which the market reloads an empty private list.
        assertEquals(1002, shadowOf(editor).getResultCode());
        shadowOf(market).receiveResult(started.intent, 1002, null);
        awaitLoaded(market);
        assertEquals(0, rows(market).getCount());
        assertEquals("My listings (0)", tab(market, 1));
    }

    @Test
    public void adapterPutsByKeyAndFilterIsEnabledByAnyCriterion() {
        ListingAdapter adapter = new ListingAdapter(app);
        adapter.setListings(Arrays.asList(listing("L1", "A"), listing("L2", "B")));
        adapter.putListing(listing("L1", "A2"));
        assertEquals(2, adapter.getCount());
        assertEquals("A2", adapter.getItem(0).getTitle());
        adapter.putListing(listing("L3", "C"));
        assertEquals("C", adapter.getItem(2).getTitle());
        assertNull(adapter.getItem(3));

        PublicListingFilter filter = new PublicListingFilter();
        assertFalse(filter.isEnabled());
        filter.setFreeTextQuery("");
        assertFalse(filter.isEnabled());
        filter.setCountry("Austria");
        assertTrue(filter.isEnabled());
        filter.setCountry(null);
        filter.setFreeTextQuery("mark");
        assertTrue(filter.isEnabled());
    }

    /**
     * L1 belongs to another account, so opening it for editing as anna ends in a 404 toast. A
     * session token the server does not know makes the private load fail with the server's message
     * after the generic load error text.
     */
    @Test
    public void serverErrorsReachTheScreens() {
        signIn("anna@example.com", "Collector1");
        // L1, the first seed listing, is boris's.
        Robolectric.buildActivity(ListingEditActivity.class, new Intent(app, ListingEditActivity.class).putExtra("listing_key", "L1")).setup();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("HTTP 404 ListingNotFound", ShadowToast.getTextOfLatestToast());

        app.getAccountStore().setSessionToken("no-such-session");
        open(privateTab());
        assertEquals(app.getString(R.string.data_load_error) + ": Session not found", ShadowToast.getTextOfLatestToast());
    }

    private MarketActivity open(Intent intent) {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
        awaitLoaded(market);
        return market;
    }

    private Intent privateTab() {
        return new Intent(app, MarketActivity.class).putExtra("market_active_tab", "private");
    }

    /**
     * The swipe indicator is on while a load runs, so waiting for it to stop waits for the list to
     * be filled.
     */
    private static void awaitLoaded(MarketActivity market) {
        SwipeRefreshLayout swipe = market.findViewById(R.id.swipe_refresh_layout);
        TestServer.await(() -> !swipe.isRefreshing());
    }

    /** Waits, without running the main looper, until every answer has been posted to it. */
    private void awaitAnswersPosted() throws InterruptedException {
        // The Retrofit call factory is the app's OkHttpClient; the loop polls its dispatcher until
        // it reports no running calls.
        Dispatcher dispatcher = ((OkHttpClient) app.getRetrofit().callFactory()).dispatcher();
        while (dispatcher.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's tasks queued so far, and none posted after them. */
    private static void runQueuedTasks() {
        // The marker is posted behind every task already queued, and tasks run one at a time in
        // order until the marker runs, so tasks those tasks post land after it and stay queued.
        boolean[] reached = new boolean[1];
        new Handler(Looper.getMainLooper()).post(() -> reached[0] = true);
        while (!reached[0]) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static ListingAdapter rows(MarketActivity market) {
        // The list's adapter is a HeaderViewListAdapter because of the footer, so the
        // ListingAdapter is unwrapped from it.
        return (ListingAdapter) ((HeaderViewListAdapter) ((ListView) market.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
    }

    private static View footer(MarketActivity market) {
        ListView list = market.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The footer is the last position of the wrapping adapter; a fresh view is built for it
        // without a convertView.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static String tab(MarketActivity market, int index) {
        return ((TabLayout) market.findViewById(R.id.tab_layout)).getTabAt(index).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the editor of the first own row and waits for its listing. */
    private IntentForResult openOwnRow(MarketActivity market) {
        ((ListView) market.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Own rows open the editor with request code 107, unlike the 110 of public rows.
        IntentForResult started = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(107, started.requestCode);
        editor = Robolectric.buildActivity(ListingEditActivity.class, started.intent).setup().get();
        TextView title = editor.findViewById(R.id.title_edittext);
        // The editor loads its listing asynchronously, so a non-empty title shows the load has
        // finished.
        TestServer.await(() -> title.length() > 0);
        return started;
    }

    private static MaterialDialog openFilterDialog(MarketActivity market) {
        shadowOf(market).clickMenuItem(R.id.action_filter);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static Listing listing(String key, String title) {
        Listing listing = new Listing();
        listing.setKey(key);
        listing.setTitle(title);
        return listing;
    }

    /**
     * Stores the returned listing in slot 0 for the caller to await, and turns an error into a
     * failed test.
     */
    private static ListingCallback callback(Listing[] into) {
        return new ListingCallback() {
            @Override
            public void onListingGet(Listing listing) {
                into[0] = listing;
            }

            @Override
            public void onListingGetError(Exception exception) {
                throw new AssertionError(exception);
            }
        };
    }

    /**
     * Creates the account with the password repeated. Once the server accepts it, the URL from the
     * server's last mail is opened, as a user following the mail would.
     */
    private void register(String email, String password) throws Exception {
        AccountCreateRequest request = new AccountCreateRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setPasswordRepeat(password);
        boolean[] done = new boolean[1];
        app.getAccountService().register(request, new RegistrationCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        TestServer.await(() -> done[0]);
        new URL(server.lastMail()).openStream().close();
    }

    /** Stores a real session of the account, as the account screen does after signing in. */
    private void signIn(String email, String password) {
        // The token is stored on success, and the wait ends once the account store holds a token.
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassword(password);
        app.getAuthClient().login(request, new LoginCallback() {
            @Override
            public void onSuccess(String token) {
                app.getAccountStore().setSessionToken(token);
            }

            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        TestServer.await(() -> app.getAccountStore().getSessionToken() != null);
    }
}
