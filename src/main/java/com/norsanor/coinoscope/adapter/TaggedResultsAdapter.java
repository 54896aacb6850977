/*
 * Builds an expandable list from the result store. tags holds the group names and groups holds the
 * matching results at the same index; reload rebuilds both together so the indices stay aligned.
 * Tags without results are dropped, so there can be fewer groups than known tags. Result rows
 * reuse AllResultsAdapter's row drawing. Group rows show the tag, or a localised label for the
 * untagged group, with the child count.
 */
package com.norsanor.coinoscope.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norsanor.coinoscope.MainApp;
import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.data.QueryTag;
import com.norsanor.coinoscope.storage.QueryResultStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored results grouped by tag, one group a tag in alphabetical order, then the results without
 * a tag under QueryTag.WITHOUT_TAG; a result with several tags shows in each of their groups.
 */
public class TaggedResultsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Parallel to groups: tags.get(i) names groups.get(i).
     */
    private final List<String> tags = new ArrayList<>();
    private final List<List<QueryResult>> groups = new ArrayList<>();

    public TaggedResultsAdapter(Context context) {
        this.context = context;
    }

    public void reload() {
        QueryResultStore store = MainApp.get(context).getQueryResultStore();
        tags.clear();
        groups.clear();
        List<String> known = store.getTags();
        // Added last, so the untagged group follows the named tags. The store is asked for this
        // marker's results like for any other tag.
        known.add(QueryTag.WITHOUT_TAG);
        for (String tag : known) {
            List<QueryResult> results = store.getResults(tag);
            // Suppose the known tags are [coins, rare], coins has 3 results, rare has none, and 2
            // results have no tag. The groups are then coins (3) and WITHOUT_TAG (2).
            if (!results.isEmpty()) {
                tags.add(tag);
                groups.add(results);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tags.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids derive from the tag text and child ids from the result's primary key, not from
        // position. This is what hasStableIds reporting true relies on.
        return tags.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition).getPk();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_tag_group, parent, false);
        String tag = tags.get(groupPosition);
        ((TextView) view.findViewById(R.id.tag_textview)).setText(
                QueryTag.WITHOUT_TAG.equals(tag) ? context.getString(R.string.without_tag) : tag);
        ((TextView) view.findViewById(R.id.tag_count_textview)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return AllResultsAdapter.getResultView(context, groups.get(groupPosition).get(childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
