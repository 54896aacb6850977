/*
 * Displays a QueryResult passed serialized in the intent, adding one plain TextView per item, and
 * lets the user edit its tags and note. The tag view is offered every tag known to the result
 * store as suggestions. Each onPause compares the edited values with what the result object holds
 * and saves only on a difference. The result is updated in place, so later pauses compare against
 * the values last saved.
 */
package com.norsanor.coinoscope;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsanor.coinoscope.data.QueryItem;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.view.TagsView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One stored result (extra "query_result"): its date and item titles, with its tags and note to
 * edit. Changes go to the store when the screen is left.
 */
public class ResultActivity extends BaseActivity {

    private QueryResult result;
    private TagsView tagsView;
    private EditText noteEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is required; without it the next line throws a NullPointerException.
        result = (QueryResult) getIntent().getSerializableExtra("query_result");
        if (result.getDate() != null) {
            ((TextView) findViewById(R.id.result_date_textview)).setText(
                    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(result.getDate()));
        }
        LinearLayout itemsLayout = findViewById(R.id.result_items_layout);
        if (result.getItems() != null) {
            for (QueryItem item : result.getItems()) {
                TextView titleView = new TextView(this);
                titleView.setText(item.getTitle());
                itemsLayout.addView(titleView);
            }
        }
        tagsView = findViewById(R.id.tags_view);
        tagsView.setLookupTags(MainApp.get(this).getQueryResultStore().getTags());
        // A null tag list is shown as empty, which lets saveChanges compare lists without null
        // checks.
        tagsView.setTags(result.getTags() == null ? new ArrayList<String>() : result.getTags());
        noteEditText = findViewById(R.id.note_edittext);
        noteEditText.setText(result.getNote());
        finishSetup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause covers back, up and leaving the app alike, since each of these pauses
        // the activity first.
        saveChanges();
    }

    /**
     * Saves the result when its tags or note differ from what it holds.
     */
    private void saveChanges() {
        List<String> tags = tagsView.getTags();
        String note = noteEditText.getText().toString();
        // Nulls are normalised as in onCreate. A result with no tags and no note that is left
        // unchanged compares [] with [] and "" with "", so nothing is saved.
        List<String> oldTags = result.getTags() == null ? new ArrayList<String>() : result.getTags();
        String oldNote = result.getNote() == null ? "" : result.getNote();
        // List equality is order-sensitive, so the same tags in another order count as a change.
        if (!tags.equals(oldTags) || !note.equals(oldNote)) {
            result.setTags(tags);
            result.setNote(note);
            MainApp.get(this).getQueryResultStore().save(result);
            logEvent("edit_result");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
