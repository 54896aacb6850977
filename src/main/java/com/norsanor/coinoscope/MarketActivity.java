/*
 * Browses marketplace listings in two tabs: a public tab, filtered by a PublicListingFilter and
 * loaded in pages that grow by 100, and a private tab with the listings of the stored account.
 * Selecting a tab, pulling to refresh, searching and filtering all lead to loadPublicPage or
 * loadPrivateListings. These select their own tab, start the spinner and send a request to the
 * cloud service; its reply passes through showListings, which fills the shared adapter, the tab
 * titles and the load-more footer. Replies that arrive for a tab no longer selected are dropped.
 * The intent extras built by openMarketWithQuery and openPrivateMarket pick the first tab and the
 * search text.
 */
package com.norsanor.coinoscope;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.norsanor.coinoscope.cloud.data.AccountCredentials;
import com.norsanor.coinoscope.cloud.data.Listing;
import com.norsanor.coinoscope.cloud.data.ListingList;
import com.norsanor.coinoscope.cloud.data.PublicListingFilter;
import com.norsanor.coinoscope.adapter.ListingAdapter;
import com.norsanor.coinoscope.market.callback.ListingCountCallback;
import com.norsanor.coinoscope.market.callback.ListingCallback;
import com.norsanor.coinoscope.market.callback.ListingListCallback;
import com.norsanor.coinoscope.market.account.CredentialsStore;
import com.norsanor.coinoscope.market.service.CloudServices;
import com.norsanor.coinoscope.market.service.MyListingService;
import com.norsanor.coinoscope.market.service.PublicListingService;
import com.norsanor.coinoscope.util.ThemeColors;
import com.norsanor.coinoscope.view.ListingFilterView;
import com.norsanor.coinoscope.view.LoadMoreFooter;

public class MarketActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ListView listingsList;
    private SwipeRefreshLayout swipeRefresh;
    private ListingAdapter listingAdapter;
    private MyListingService myListingService;
    private PublicListingService publicService;
    private CredentialsStore credentialsStore;
    private LoadMoreFooter loadMoreFooter;

    private TabLayout.Tab allTab;
    private TabLayout.Tab myTab;
    private Toolbar toolbar;
    private ViewGroup filterLayout;
    private AutoCompleteTextView freeTextEdit;
    private ImageButton clearKeywordsButton;
    /**
     * Tracks whether a tap on the empty search field has just toggled the keyboard; see the click
     * listener in initFilterViews.
     */
    private boolean keyboardOpened = false;
    /**
     * Replaced as a whole by applyFilter and resetFilter; only its free-text query is changed in
     * place.
     */
    private PublicListingFilter filter = new PublicListingFilter();
    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which can be after the first loads
     * started in onCreate; every user checks for null.
     */
    private MenuItem filterMenuItem;
    private MenuItem accountMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_market, menu);
        filterMenuItem = menu.findItem(R.id.action_filter);
        accountMenuItem = menu.findItem(R.id.action_account);
        // Brings the new items in line with whichever tab the loads in onCreate have already
        // selected.
        updateMenuItems();
        return true;
    }

    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.coinoscope_market);
    }

    /**
     * "public" and "private" are the tags set in initTabs.
     */
    private boolean isPublicTabSelected() {
        return tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag().equals("public");
    }

    private boolean isPrivateTabSelected() {
        return tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag().equals("private");
    }

    private void applyIntent() {
        Intent intent = getIntent();

        String tabName = intent.getStringExtra("market_active_tab");
        // Any other value, a missing extra included, opens the public tab, using the search text
        // if one was passed.
        if ("private".equals(tabName)) {
            loadPrivateListings();
        } else {
            String freeText = intent.getStringExtra("market_free_text_query");
            if (freeText != null) {
                filter.setFreeTextQuery(freeText);
                freeTextEdit.setText(freeText);
            }

            loadPublicListings();
        }
    }

    /**
     * Asks again from the start with a larger limit instead of fetching only the next page: with
     * 100 listings shown, the next request has a limit of 200.
     */
    private void loadMoreListings() {
        loadPublicPage(listingAdapter.getCount() + 100);
    }

    /**
     * Fetches one listing of the stored account and merges it into the adapter with putListing;
     * without credentials nothing is loaded.
     */
    private void loadListing(String listingKey) {
        AccountCredentials credentials = credentialsStore.getCredentials();
        if (credentials != null) {
            myListingService.getListing(credentials, listingKey, new ListingCallback() {
                @Override
                public void onListingGet(Listing listing) {
                    listing.setAccount(null);
                    addListing(listing);
                }

                @Override
                public void onListingGetError(Exception exception) {
                    Toast.makeText(MarketActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Only sets the private tab's count at startup; a failed request leaves the title unchanged,
     * and without credentials the count of a fresh empty ListingList is shown.
     */
    private void loadMyListingsTitle() {
        AccountCredentials credentials = credentialsStore.getCredentials();
        if (credentials != null) {
            myListingService.getMyListings(credentials, new ListingListCallback() {
                @Override
                public void onListingListError(Exception exception) {

                }

                @Override
                public void onListingList(ListingList data) {
                    updateMyTabTitle(data);
                }
            });
        } else {
            updateMyTabTitle(new ListingList());
        }
    }

    private void loadPrivateListings() {
        // If the private tab is not yet selected, select() runs the tab listener, which calls this
        // method again before this call goes on, so two requests are sent.
        ensurePrivateTabSelected();

        // Starts the spinner unless a pull-to-refresh has already started it; showListings or the
        // error callback stops it.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        AccountCredentials credentials = credentialsStore.getCredentials();
        if (credentials != null) {
            myListingService.getMyListings(credentials, new ListingListCallback() {
                @Override
                public void onListingListError(Exception exception) {
                    swipeRefresh.setRefreshing(false);
                    showError(getString(R.string.data_load_error) + ": " + exception.getMessage(), true);
                }

                @Override
                public void onListingList(ListingList data) {
                    // A reply that comes after the user has left the private tab is dropped.
                    if (!isPrivateTabSelected()) {
                        return;
                    }
                    showListings(data);
                    updateMyTabTitle(data);
                    listingsList.setSelectionAfterHeaderView();
                }
            });
        } else {
            // Without stored credentials the list is emptied, which makes showListings show the
            // help text for creating a listing.
            showListings(new ListingList());
            updateMyTabTitle(new ListingList());
        }

        updateMenuItems();
        // The search bar only applies to the public tab.
        filterLayout.setVisibility(View.GONE);
        logEvent("show_private_listings");
    }

    /**
     * Stores the public listing count in the credentials store twice, as both the listing count
     * and the known listing count; a failed request is ignored.
     */
    private void observeListingCount() {
        publicService.getListingCount(new ListingCountCallback() {
            @Override
            public void onListingCountError(Exception exception) {
            }

            @Override
            public void onListingCount(int count) {
                credentialsStore.setListingCount(count);
                credentialsStore.setKnownListingCount(count);
            }
        });
    }

    private void loadPublicListings() {
        loadPublicPage(100);
    }

    /**
     * Shows the public tab, then asks for the first limit listings that match the current filter.
     */
    private void loadPublicPage(int limit) {
        ensurePublicTabSelected();

        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        publicService.getListings(filter, limit, new ListingListCallback() {
            @Override
            public void onListingListError(Exception exception) {
                swipeRefresh.setRefreshing(false);
                showError(getString(R.string.data_load_error) + ": " + exception.getMessage(), true);
            }

            @Override
            public void onListingList(ListingList data) {
                // A reply that comes after the user has left the public tab is dropped.
                if (!isPublicTabSelected()) {
                    return;
                }
                // More than 100 listings means the reply answers a load-more request. The scroll
                // position is kept, so with 200 listings and row 95 at the top, the list scrolls
                // back to row 95 instead of jumping to the start.
                if (data.getListings().size() > 100) {
                    int index = listingsList.getFirstVisiblePosition();
                    showListings(data);
                    // Keeps the scroll target inside the new list when the reply has fewer rows
                    // than the old position.
                    if (index < data.getListings().size()) {
                        listingsList.smoothScrollToPosition(index);
                    }
                } else {
                    showListings(data);
                    // A first page, of at most 100 listings, always starts at the top.
                    listingsList.setSelectionAfterHeaderView();
                }
            }
        });

        updateMenuItems();
        // Shows the clear button only when the filter holds a non-empty free-text query.
        updateClearButton();
        filterLayout.setVisibility(View.VISIBLE);
        logEvent("show_public_listings");
    }

    /**
     * The filter item is visible only on the public tab and the account item only on the private
     * tab.
     */
    private void updateMenuItems() {
        if (filterMenuItem != null) {
            filterMenuItem.setVisible(isPublicTabSelected());
            tintFilterIcon();
        }

        if (accountMenuItem != null) {
            accountMenuItem.setVisible(isPrivateTabSelected());
        }
    }

    private void ensurePrivateTabSelected() {
        if (!isPrivateTabSelected()) {
            myTab.select();
        }
    }

    private void ensurePublicTabSelected() {
        if (!isPublicTabSelected()) {
            allTab.select();
        }
    }

    private void updateClearButton() {
        if (filter.getFreeTextQuery() != null && filter.getFreeTextQuery().length() > 0) {
            clearKeywordsButton.setVisibility(View.VISIBLE);
        } else {
            clearKeywordsButton.setVisibility(View.GONE);
        }
    }

    /**
     * The icon is tinted with the highlight colour while the filter is enabled and white
     * otherwise.
     */
    private void tintFilterIcon() {
        if (filterMenuItem != null) {
            if (filter.isEnabled()) {
                filterMenuItem.getIcon().setTint(ThemeColors.getHighlightColor(this));
            } else {
                filterMenuItem.getIcon().setTint(Color.WHITE);
            }
        }
    }

    /**
     * Adds or replaces the single listing and redraws the list.
     */
    private void addListing(Listing listing) {
        listingAdapter.putListing(listing);
        listingAdapter.notifyDataSetChanged();
    }

    private void showListings(ListingList data) {
        // Only the public tab's title is updated here; the callers set the private tab's title
        // themselves.
        if (isPublicTabSelected()) {
            updateAllTabTitle(data);
        }
        listingAdapter.setListings(data.getListings());
        listingAdapter.notifyDataSetChanged();

        swipeRefresh.setRefreshing(false);

        // The footer is reset first, so a later load that has everything leaves neither a stale
        // button nor a stale message.
        loadMoreFooter.reset();
        // The load-more button appears only while fewer listings than the total are shown. For
        // example, 100 of 250 shows the button, 250 of 250 shows nothing, and 0 of 0 shows the
        // empty text.
        if (data.getListings().size() == data.getTotalCount()) {
            if (data.getListings().size() == 0) {
                String emptyText = getString(R.string.no_public_listings);
                if (isPrivateTabSelected()) {
                    // The private tab's empty text adds five numbered help steps for creating a
                    // listing.
                    emptyText = getString(R.string.no_private_listings) + "\n\n" +
                            getString(R.string.new_listing_help_title) + "\n" +
                            "1. " + getString(R.string.new_listing_help_1) + "\n" +
                            "2. " + getString(R.string.new_listing_help_2) + "\n" +
                            "3. " + getString(R.string.new_listing_help_3) + "\n" +
                            "4. " + getString(R.string.new_listing_help_4) + "\n" +
                            "5. " + getString(R.string.new_listing_help_5);
                }
                loadMoreFooter.showMessage(emptyText);
            }
        } else {
            loadMoreFooter.showLoadMoreButton();
        }
    }

    private void updateMyTabTitle(ListingList data) {
        myTab.setText(getString(R.string.my_listings) + " (" + data.getTotalCount() + ")");
    }

    private void updateAllTabTitle(ListingList data) {
        String count = String.valueOf(data.getTotalCount());
        // A partial list is marked with "+": 100 shown of 250 gives "(100+)", while 250 of 250
        // gives "(250)".
        String size = data.getListings().size() < data.getTotalCount() ? data.getListings().size() + "+" : count;
        allTab.setText(getString(R.string.all_listings) + " (" + size + ")");
    }

    private void openAccountLogin() {
        // Request code 109 is matched in onActivityResult, which reloads the private listings when
        // this screen returns.
        startActivityForResult(new Intent(this, AccountStatusActivity.class), 109);
    }

    private void showFilterDialog() {
        ListingFilterView filterView = new ListingFilterView(this);
        // The dialog starts from the current filter, and Search applies whatever the view returns
        // from getFilter.
        filterView.setFilter(filter);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title(R.string.search_listings);
        dialogBuilder.customView(filterView, false);
        dialogBuilder.positiveText(R.string.search);
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                applyFilter(filterView.getFilter());
            }
        });
        // The neutral Cancel button has no callback, so it only closes the dialog and leaves the
        // filter as it was.
        dialogBuilder.neutralText(R.string.cancel);
        dialogBuilder.negativeText(R.string.clear);
        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                resetFilter();
            }
        });

        MaterialDialog dialog = dialogBuilder.build();
        dialog.show();

        logEvent("open_listing_filter");
    }

    public static void openPrivateMarket(Context context) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra("market_active_tab", "private");
        context.startActivity(intent);
    }

    public static void openMarket(Context context) {
        openMarketWithQuery(context, null);
    }

    public static void openMarketWithQuery(Context context, String freeText) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra("market_active_tab", "public");
        // A null or empty search text adds no extra, so applyIntent leaves the current filter text
        // unchanged.
        if (freeText != null && freeText.length() > 0) {
            intent.putExtra("market_free_text_query", freeText);
        }
        context.startActivity(intent);
    }

    private void openListingView(String key) {
        logEventWithParam("view_listing", "source", "market");
        ListingViewActivity.open(this, key);
    }

    /**
     * Clears every filter field, puts the new filter's free-text query into the search field and
     * reloads the first public page.
     */
    private void resetFilter() {
        filter = new PublicListingFilter();
        freeTextEdit.setText(filter.getFreeTextQuery());
        loadPublicListings();
    }

    private void openListingEditor(String key) {
        ListingEditActivity.open(this, key);
    }

    /**
     * Takes the dialog's filter as the new current filter and shows its free-text query in the
     * search field, so both stay in step.
     */
    private void applyFilter(PublicListingFilter filter) {
        logEventWithParam("filter_listings", "method", "advanced");
        this.filter = filter;
        freeTextEdit.setText(filter.getFreeTextQuery());
        loadPublicListings();
    }

    private void initFilterViews() {
        filterLayout = findViewById(R.id.filter_layout);

        freeTextEdit = findViewById(R.id.free_text_query_editview);

        freeTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an empty field, taps toggle the keyboard only every other time. A tap that
                // toggles sets the flag, and the next tap only clears it; any tap while the field
                // holds text also just clears it.
                if (keyboardOpened || freeTextEdit.getText().length() > 0) {
                    keyboardOpened = false;
                } else {
                    toggleKeyboard(freeTextEdit);
                    keyboardOpened = true;
                }
            }
        });

        freeTextEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key runs the same search as filterFreeTextQuery and
                // consumes the event; other actions pass on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterFreeTextQuery(freeTextEdit);
                    return true;
                }
                return false;
            }
        });

        clearKeywordsButton = findViewById(R.id.clear_keywords_imagebutton);
        // Stays hidden until updateClearButton sees a non-empty query.
        clearKeywordsButton.setVisibility(View.GONE);
    }

    private void initListingsList() {
        listingsList = findViewById(R.id.list);
        loadMoreFooter = new LoadMoreFooter(this);
        loadMoreFooter.getLoadMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMoreListings();
            }
        });
        // The footer is added before setAdapter, the order older ListView versions require for
        // footers.
        listingsList.addFooterView(loadMoreFooter);
        loadMoreFooter.reset();
        listingAdapter = new ListingAdapter(this);
        listingsList.setAdapter(listingAdapter);
        listingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the footer yields null here, so it is ignored; public listings open
                // read-only and the account's own listings open in the editor.
                Listing listing = listingAdapter.getItem(position);
                if (listing != null) {
                    if (isPublicTabSelected()) {
                        openListingView(listing.getKey());
                    } else if (isPrivateTabSelected()) {
                        openListingEditor(listing.getKey());
                    }
                }
            }
        });
    }

    private void loadBannerAd() {
        MainApp.get(this).loadAd("MARKET_AD_UNIT_ID");
    }

    private void initServices() {
        CloudServices cloudServices = MainApp.get(this).getCloudServices();
        credentialsStore = cloudServices.getCredentialsStore();
        myListingService = cloudServices.getMyListingService();
        publicService = cloudServices.getPublicListingService();
    }

    private void initSwipeRefresh() {
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whichever tab is showing, starting again from the first page.
                if (isPublicTabSelected()) {
                    loadPublicListings();
                } else if (isPrivateTabSelected()) {
                    loadPrivateListings();
                }
            }
        });
    }

    private void initTabs() {
        // init tabs
        tabLayout = findViewById(R.id.tab_layout);
        allTab = tabLayout.newTab();
        allTab.setTag("public");
        allTab.setText(R.string.all_listings);
        tabLayout.addTab(allTab);

        myTab = tabLayout.newTab();
        myTab.setTag("private");
        myTab.setText(R.string.my_listings);
        tabLayout.addTab(myTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is added after both tabs, so adding the first tab selects it without
        // loading anything before the services and list exist.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals("public")) {
                    loadPublicListings();
                }
                else if (tab.getTag().equals("private")) {
                    loadPrivateListings();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);

        // Every view and service must exist before applyIntent, which starts the first load.
        initToolbar();
        initTabs();
        initServices();
        initListingsList();
        initSwipeRefresh();
        initFilterViews();
        loadBannerAd();
        // Fills the private tab's count even when the public tab opens first.
        loadMyListingsTitle();
        observeListingCount();
        applyIntent();
        finishSetup();
	}

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    public void clearFreeTextQuery(View view) {
        freeTextEdit.setText("");
        // Sets the query to null, not to an empty string, and then reloads the first public page.
        filter.setFreeTextQuery(null);
        toggleKeyboard(freeTextEdit);
        loadPublicListings();
    }

    public void filterFreeTextQuery(View view) {
        logEventWithParam("filter_listings", "method", "free_text");
        // Takes the field's text as it is, even empty; updateClearButton hides the clear button
        // again for an empty query.
        filter.setFreeTextQuery(freeTextEdit.getText().toString());
        toggleKeyboard(freeTextEdit);
        loadPublicListings();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1001 merges one listing, named by the "listing_key" extra, into the list;
		// 1002 reloads the whole private list.
		if (requestCode == 107) {
			if (resultCode == 1001) {
                String listingKey = data.getStringExtra("listing_key");
                loadListing(listingKey);
			} else if (resultCode == 1002) {
                loadPrivateListings();
            }
		} else if (requestCode == 109) {
            // Code 109 comes from openAccountLogin, so the private list is reloaded after the
            // account screen closes.
            loadPrivateListings();
        } else if (requestCode == 110) {
            MainApp.get(this).showAd("MARKET_AD_UNIT_ID");
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.action_filter:
                showFilterDialog();
                return true;
            case R.id.action_account:
                openAccountLogin();
                // After starting the account screen, the item is passed on to the superclass
                // instead of being reported as handled here.
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
		}
	}
}
