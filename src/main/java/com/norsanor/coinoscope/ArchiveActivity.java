/*
 * Shows the stored query results in two tabs: a flat list of all results and an expandable list
 * grouped by tag. The tab shown is saved under "tab" in the "ArchiveActivity" preferences.
 * refreshResults reads that name back, selects the matching tab, puts the stored result count in
 * the action bar title and reloads the adapter of the visible list. A long press records the
 * pressed result in selectedResult, and the context menu then deletes or opens that result.
 * Deleting a result, or coming back from ResultActivity under request code 102, runs
 * refreshResults again.
 */
package com.norsanor.coinoscope;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norsanor.coinoscope.adapter.AllResultsAdapter;
import com.norsanor.coinoscope.adapter.TaggedResultsAdapter;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.data.QueryTag;

public class ArchiveActivity extends BaseActivity {

	private TabLayout tabLayout;
    private ListView allResultsList;
    private ExpandableListView taggedResultsList;
    private TextView noDataView;
    /**
     * Both adapters are reloaded from their source each time their tab is shown, not only when
     * they are created.
     */
    private AllResultsAdapter allResultsAdapter;
    private TaggedResultsAdapter taggedResultsAdapter;
    private Toolbar toolbar;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_query_result_list, menu);
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions work on selectedResult, which the long-press listener of the flat list set
        // just before the menu opened.
        switch (item.getItemId()) {
            case R.id.delete_query_result:
                deleteResult(selectedResult);
                return true;
            case R.id.edit_query_result:
                openResult(selectedResult);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Must run before refreshResults, which writes the title through getSupportActionBar().
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Collapses every group, then moves the list back to its top. Runs when onTabReselected fires for
     * the tagged tab.
     */
    private void collapseAllGroups() {
        for (int i = 0; i < taggedResultsAdapter.getGroupCount(); i++) {
            taggedResultsList.collapseGroup(i);
        }
        taggedResultsList.setSelectionAfterHeaderView();
    }

    /**
     * Does nothing when no long press has yet set selectedResult.
     */
    private void deleteResult(QueryResult result) {
        if (result == null) {
            return;
        }
        // The row is removed by its pk from the query result store and its files by its key from
        // the result file store; the refresh afterwards updates the list and the count in the
        // title.
        MainApp.get(this).getQueryResultStore().delete(result.getPk());
        MainApp.get(this).getResultFileStore().delete(result.getKey());
        logEvent("delete_result");
        refreshResults();
    }

    private void openResult(QueryResult result) {
        if (result == null) {
            return;
        }
        Intent intent = new Intent(ArchiveActivity.this, ResultActivity.class);
        intent.putExtra("query_result", result);
        // The same code 102 is matched in onActivityResult, which refreshes the lists when
        // ResultActivity returns.
        startActivityForResult(intent, 102);
    }

    private void initAllResultsList() {
        allResultsList = findViewById(R.id.all_query_result_listview);
        allResultsAdapter = new AllResultsAdapter(this);
        allResultsList.setAdapter(allResultsAdapter);
        allResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QueryResult result = (QueryResult)allResultsList.getAdapter().getItem(position);
                openResult(result);
            }
        });
        // Only records the pressed result; returning false leaves the long press unconsumed, so
        // the context menu registered below still opens.
        allResultsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedResult = (QueryResult)allResultsList.getAdapter().getItem(position);
                return false;
            }
        });

        registerForContextMenu(allResultsList);
    }

	private void loadBannerAd() {
		// The same key string is passed to showAd in onActivityResult.
		MainApp.get(this).loadAd("ARCHIVE_AD_UNIT_ID");
	}

	private void initNoDataView() {
		noDataView = findViewById(R.id.no_data_textview);
	}

    /**
     * The tags "all" and "tagged" are the names compared in every handler and stored by saveTab,
     * so they must stay in step with getSavedTab's default.
     */
    private void initTabs() {
        // init tabs
        tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab allTab = tabLayout.newTab();
        allTab.setTag("all");
        allTab.setText(R.string.tab_all);
        tabLayout.addTab(allTab);

        TabLayout.Tab taggedTab = tabLayout.newTab();
        taggedTab.setTag("tagged");
        taggedTab.setText(R.string.tab_tagged);
        tabLayout.addTab(taggedTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is added after both addTab calls, and initTabs runs before the list views
        // are created in onCreate. Adding the first tab selects it without calling this listener,
        // so no list is shown before its adapter exists.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag().equals("all")) {
                    showAllResults();
                }
                else if (tab.getTag().equals("tagged")) {
                    showTaggedResults();
                }
                // Every call to onTabSelected stores the tab name, so the next refreshResults restores this
                // tab.
                saveTab((String) tab.getTag());
                // Runs after the show call, so the counts it logs come from the adapter that was
                // just reloaded.
                logTabSelected((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab jumps the flat list back to its top, or collapses
                // the tag groups.
                if (tab.getTag().equals("all")) {
                    allResultsList.setSelectionAfterHeaderView();
                }
                if (tab.getTag().equals("tagged")) {
                    collapseAllGroups();
                }
            }
        });
    }

	private void initTaggedResultsList() {
        taggedResultsList = findViewById(R.id.tagged_query_result_listview);
        taggedResultsAdapter = new TaggedResultsAdapter(this);
        taggedResultsList.setAdapter(taggedResultsAdapter);
        taggedResultsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Children are taken straight from the adapter by group and child position, so
                // they match what the expanded group shows.
                QueryResult result = (QueryResult)taggedResultsAdapter.getChild(groupPosition, childPosition);
                openResult(result);
                return false;
            }
        });
    }

    /**
     * Falls back to "all" when no tab has been saved yet.
     */
    private String getSavedTab() {
        SharedPreferences prefs = getSharedPreferences("ArchiveActivity", MODE_PRIVATE);
        return prefs.getString("tab", "all");
    }

    /**
     * Hides the tagged list first, then shows either the flat list or the empty-state text,
     * depending on the count after the reload.
     */
    private void showAllResults() {
        taggedResultsList.setVisibility(View.GONE);
        allResultsAdapter.reload();
        allResultsAdapter.notifyDataSetChanged();
        if (allResultsAdapter.getCount() > 0) {
            allResultsList.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        else {
            allResultsList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * The saved tab name is the source of truth, so the tab a user last picked is restored both on
	 * create and after a delete or return.
	 */
	private void refreshResults() {
        String activeTab = getSavedTab();
        // Stops at the first tab whose tag matches the saved name; select() is only called when isSelected() is
        // false for that tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab.getTag().equals(activeTab) && !tab.isSelected()) {
                tab.select();
                break;
            }
        }

	    // For example, with 12 stored results the title reads "<my_collection text> (12)".
	    long count = MainApp.get(this).getQueryResultStore().count();
        getSupportActionBar().setTitle(getString(R.string.my_collection) + " (" + count + ")");

        // This explicit show is needed when the saved tab was already selected, because select()
        // is then skipped and no listener runs. When select() did fire, the listener has already
        // shown the list, so the same list is reloaded a second time here.
        if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag().equals("all")) {
            showAllResults();
        }
        else if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag().equals("tagged")) {
            showTaggedResults();
        }
    }

    /**
     * Mirrors showAllResults: the empty-state text appears when there are no groups at all.
     */
    private void showTaggedResults() {
        allResultsList.setVisibility(View.GONE);
        taggedResultsAdapter.reload();
        taggedResultsAdapter.notifyDataSetChanged();
        if (taggedResultsAdapter.getGroupCount() > 0) {
            taggedResultsList.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            taggedResultsList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive);

        // The toolbar, tabs, lists and empty view must all exist before refreshResults, which uses
        // each of them.
        initToolbar();
        initTabs();
        initAllResultsList();
		initTaggedResultsList();
		initNoDataView();
        loadBannerAd();
        refreshResults();
        finishSetup();
        logArchiveOpened();
	}

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, and the result code and data are not read.
		if (requestCode == 102) {
			refreshResults();
            MainApp.get(this).showAd("ARCHIVE_AD_UNIT_ID");
		}
	}

    /**
     * Set only by the long-press listener of the flat list and kept until the next long press.
     */
    private QueryResult selectedResult;
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Inflates the delete and edit entries handled in onContextItemSelected.
        inflater.inflate(R.menu.options_menu_query_result_list, menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Both the take-another-picture action and the up arrow just close this screen.
		case R.id.action_take_another_picture:
            finish();
            return true;
        case android.R.id.home:
            finish();
            return true;
		}
		return super.onOptionsItemSelected(item);
	}

    private void logArchiveOpened() {
        Bundle bundle = new Bundle();
        // Logs the total number of stored results at the moment the screen opens.
        bundle.putLong("count", MainApp.get(this).getQueryResultStore().count());
        logEventWithParams("open_archive", bundle);
    }

    private void logTabSelected(String tab) {
        Bundle bundle = new Bundle();
        bundle.putString("tab", tab);
        if ("all".equals(tab)) {
            bundle.putLong("all_count", allResultsAdapter.getCount());
        } else if ("tagged".equals(tab)) {
            // Logs the number of tags: the group of results without a tag, last when shown, is
            // not counted.
            int groups = taggedResultsAdapter.getGroupCount();
            // For example, 5 groups whose last one is QueryTag.WITHOUT_TAG give a tag_count of 4,
            // while 5 groups without it give 5.
            boolean untagged = groups > 0 && QueryTag.WITHOUT_TAG.equals(taggedResultsAdapter.getGroup(groups - 1));
            bundle.putLong("tag_count", untagged ? groups - 1 : groups);
        }
        logEventWithParams("select_archive_tab", bundle);
    }

    private void saveTab(String tabName) {
        SharedPreferences.Editor editor = getSharedPreferences("ArchiveActivity", MODE_PRIVATE).edit();
        editor.putString("tab", tabName);
        // commit() writes synchronously, so a refreshResults that follows reads the new tab name.
        editor.commit();
    }
}
