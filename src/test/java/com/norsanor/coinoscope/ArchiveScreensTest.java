/*
 * Tests the archive screen, the result screen and the query result store behind them. Each test
 * fills the store held by MainApp through save, then opens ArchiveActivity with Robolectric and
 * reads the action bar title, adapter rows and tab state. save always gives a result two items,
 * "Coin key" and "Other key", so the list rows can be checked by title. The groups helper flattens
 * the tagged tab's expandable adapter into one string per group, so a whole grouping is compared
 * in one assertion. Some tests also run ResultActivity through its lifecycle, because tags typed
 * there reach the store only when it pauses.
 */
package com.norsanor.coinoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.norsanor.coinoscope.adapter.TaggedResultsAdapter;
import com.norsanor.coinoscope.data.QueryItem;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.storage.QueryResultStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ArchiveScreensTest {

    /**
     * Runs after every test so the store's database is closed before the next test; store()
     * fetches the store from MainApp on each call.
     */
    @After
    public void closeStore() {
        store().close();
    }

    private QueryResultStore store() {
        return MainApp.get(RuntimeEnvironment.getApplication()).getQueryResultStore();
    }

    /**
     * The time is epoch milliseconds, so a larger value makes a newer result. Items and tags are
     * wrapped in ArrayList so later code can add or remove entries, which Arrays.asList alone
     * would refuse.
     */
    private QueryResult save(String key, long time, String... tags) {
        QueryResult result = new QueryResult();
        result.setKey(key);
        result.setDate(new Date(time));
        result.setItems(new ArrayList<>(Arrays.asList(item("Coin " + key), item("Other " + key))));
        result.setTags(new ArrayList<>(Arrays.asList(tags)));
        store().save(result);
        return result;
    }

    private static QueryItem item(String title) {
        QueryItem item = new QueryItem();
        item.setKey(title);
        item.setTitle(title);
        return item;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String title(ArchiveActivity archive) {
        return archive.getSupportActionBar().getTitle().toString();
    }

    private static ArchiveActivity openArchive() {
        return Robolectric.buildActivity(ArchiveActivity.class).setup().get();
    }

    /**
     * Builds one string per group as tag text, space, count text, a colon, then each child key
     * with a leading space; for tag "silver", count "2" and children b then a this gives "silver
     * 2: b a".
     */
    private static List<String> groups(ArchiveActivity archive) {
        ExpandableListView list = archive.findViewById(R.id.tagged_query_result_listview);
        TaggedResultsAdapter adapter = (TaggedResultsAdapter) list.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A null convertView makes the adapter inflate a fresh row, so groups are read without
            // being laid out on screen.
            View row = adapter.getGroupView(g, false, null, list);
            StringBuilder keys = new StringBuilder();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                keys.append(" ").append(((QueryResult) adapter.getChild(g, c)).getKey());
            }
            groups.add(text(row, R.id.tag_textview) + " " + text(row, R.id.tag_count_textview) + ":" + keys);
        }
        return groups;
    }

    /**
     * Result b (time 2000) is newer than a (time 1000), so it is row 0; the title counts both
     * results, and only a shows a tags text, "gold".
     */
    @Test
    public void allTabListsResultsNewestFirstWithCountInTitle() {
        save("a", 1000, "gold");
        save("b", 2000);
        ArchiveActivity archive = openArchive();
        assertEquals("My collection (2)", title(archive));
        ListView list = archive.findViewById(R.id.all_query_result_listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Coin b", text(first, R.id.result_title_textview));
        assertEquals("Coin a", text(second, R.id.result_title_textview));
        assertEquals("gold", text(second, R.id.result_tags_textview));
    }

    /**
     * Expected: euro before silver, b before a inside silver because b is newer, and untagged c in
     * the "Without tag" group last even though it is the newest result.
     */
    @Test
    public void taggedTabGroupsByTagWithUntaggedGroupLast() {
        save("a", 1000, "silver");
        save("b", 2000, "silver", "euro");
        save("c", 3000);
        ArchiveActivity archive = openArchive();
        ((TabLayout) archive.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(Arrays.asList("euro 1: b", "silver 2: b a", "Without tag 1: c"), groups(archive));
    }

    /**
     * The second activity is a new instance, so the chosen tab must outlive the first one;
     * reopening on tab 1 shows the tagged list and hides the all list.
     */
    @Test
    public void tabChosenLastIsSelectedOnReopen() {
        save("a", 1000);
        ArchiveActivity archive = openArchive();
        TabLayout tabs = archive.findViewById(R.id.tab_layout);
        assertEquals(0, tabs.getSelectedTabPosition());
        tabs.getTabAt(1).select();
        ArchiveActivity reopened = openArchive();
        assertEquals(1, ((TabLayout) reopened.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.tagged_query_result_listview).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.all_query_result_listview).getVisibility());
    }

    /**
     * Files starting with "b_" belong to result b and must go with it, while "a_DP96.jpg" must
     * stay, so deletion touches only the deleted key's files.
     */
    @Test
    public void longPressAndDeleteRemovesResultAndItsFiles() throws Exception {
        save("a", 1000);
        save("b", 2000);
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File[] files = {new File(dir, "b_DP96.jpg"), new File(dir, "b_ORIGINAL.png"), new File(dir, "a_DP96.jpg")};
        for (File file : files) {
            assertTrue(file.createNewFile());
        }
        ArchiveActivity archive = openArchive();
        ListView list = archive.findViewById(R.id.all_query_result_listview);
        // The long press on row 0 makes the newest result, b, the target of the context menu; the
        // delete item then acts on that target.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        archive.onContextItemSelected(new RoboMenuItem(R.id.delete_query_result));

        assertEquals("My collection (1)", title(archive));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a", ((QueryResult) list.getAdapter().getItem(0)).getKey());
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists());
    }

    /**
     * Opening a row starts ResultActivity for request code 102. The test builds that screen from
     * the started intent, types a tag and tears it down, and the archive reloads when it receives
     * RESULT_OK.
     */
    @Test
    public void tagAddedInOpenedResultShowsUnderThatTagOnReturn() {
        save("a", 1000);
        ArchiveActivity archive = openArchive();
        ListView list = archive.findViewById(R.id.all_query_result_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(archive).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);

        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, started.intent).setup();
        ResultActivity result = controller.get();
        ViewGroup items = result.findViewById(R.id.result_items_layout);
        assertEquals("Other a", ((TextView) items.getChildAt(1)).getText().toString());
        assertFalse(text(result.getWindow().getDecorView(), R.id.result_date_textview).isEmpty());
        ((TextView) result.findViewById(R.id.tag_edittext)).setText("gold");
        // Pausing saves the typed tag to the store, so it is there before the archive gets its
        // result.
        controller.pause().stop().destroy();
        shadowOf(archive).receiveResult(started.intent, Activity.RESULT_OK, null);

        ((TabLayout) archive.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(Arrays.asList("gold 1: a"), groups(archive));

        // Expanding group 0 ("gold") and then adding result b tagged "ancient" moves gold to index
        // 1 on reload; the expanded state follows the tag, not the index.
        ExpandableListView tagged = archive.findViewById(R.id.tagged_query_result_listview);
        tagged.expandGroup(0);
        save("b", 2000, "ancient");
        shadowOf(archive).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("ancient 1: b", "gold 1: a"), groups(archive));
        assertTrue(tagged.isGroupExpanded(1) && !tagged.isGroupExpanded(0));
    }

    /**
     * With an empty store the title counts 0, the empty text shows and the list is gone.
     */
    @Test
    public void emptyTextShowsWithoutResults() {
        ArchiveActivity archive = openArchive();
        assertEquals("My collection (0)", title(archive));
        assertEquals(View.VISIBLE, archive.findViewById(R.id.no_data_textview).getVisibility());
        assertEquals(View.GONE, archive.findViewById(R.id.all_query_result_listview).getVisibility());
    }

    /**
     * Saving the same object twice updates it in place: the primary key stays the same and the
     * count stays 1.
     */
    @Test
    public void storeKeepsItemsAndTagsInStepOnSaveUpdateAndDelete() {
        QueryResult result = save("a", 1000, "t1", "t2");
        result.setNote("first");
        store().save(result);
        QueryResult loaded = store().getResults().get(0);
        assertEquals(result.getPk(), loaded.getPk());
        assertEquals(Arrays.asList("t1", "t2"), loaded.getTags());
        assertEquals("first", loaded.getNote());
        assertEquals(new Date(1000), loaded.getDate());
        assertEquals("Other a", loaded.getItems().get(1).getTitle());

        // Removing an item, renaming the other and dropping tag t1 must all be written by one
        // save, leaving one item and only tag t2.
        loaded.getItems().remove(0);
        loaded.getItems().get(0).setTitle("Renamed");
        loaded.setTags(Arrays.asList("t2"));
        store().save(loaded);
        assertEquals(1, store().count());
        QueryResult updated = store().getResults("t2").get(0);
        assertEquals(1, updated.getItems().size());
        assertEquals("Renamed", updated.getItems().get(0).getTitle());
        assertTrue(store().getResults("t1").isEmpty());
        assertEquals(Arrays.asList("t2"), store().getTags());

        // After delete, no tags remain and the "item" table is counted directly to show the
        // result's items went too.
        store().delete(updated.getPk());
        assertEquals(0, store().count());
        assertTrue(store().getTags().isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(store().getReadableDatabase(), "item"));
    }

    /**
     * Each tag row has an add button that only the last row shows; two clicks give three rows.
     */
    @Test
    public void resultScreenSavesEachTagOnceAndOnlyNewestFieldCanAdd() {
        QueryResult stored = save("a", 1000, "x");
        ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("query_result", stored)).setup();
        ResultActivity result = controller.get();
        ViewGroup tags = result.findViewById(R.id.tags_layout);
        tags.getChildAt(0).findViewById(R.id.add_tag_button).performClick();
        tags.getChildAt(1).findViewById(R.id.add_tag_button).performClick();
        assertEquals(3, tags.getChildCount());
        assertEquals(View.GONE, tags.getChildAt(0).findViewById(R.id.add_tag_button).getVisibility());
        assertEquals(View.VISIBLE, tags.getChildAt(2).findViewById(R.id.add_tag_button).getVisibility());
        ((TextView) tags.getChildAt(1).findViewById(R.id.tag_edittext)).setText(" x ");
        controller.pause();
        assertEquals(Arrays.asList("x"), store().getResults().get(0).getTags());
        ((TextView) tags.getChildAt(2).findViewById(R.id.tag_edittext)).setText("y");
        // Resuming and pausing again saves the new "y" after "x".
        controller.resume().pause();
        assertEquals(Arrays.asList("x", "y"), store().getResults("y").get(0).getTags());
    }
}
