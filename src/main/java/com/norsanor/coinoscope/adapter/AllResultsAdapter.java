/*
 * Backs a list of every stored result. reload replaces the held list with the store's current
 * results, but it does not call notifyDataSetChanged, so the caller must do that. getResultView is
 * static and shared with TaggedResultsAdapter, so both lists draw a result with the same row
 * layout.
 */
package com.norsanor.coinoscope.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsanor.coinoscope.MainApp;
import com.norsanor.coinoscope.R;
import com.norsanor.coinoscope.data.QueryResult;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * All stored results, newest first; a row shows the date, the best (first) item's title and the tags.
 */
public class AllResultsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty until the first reload, so an adapter shown before then has no rows.
     */
    private List<QueryResult> results = new ArrayList<>();

    public AllResultsAdapter(Context context) {
        this.context = context;
    }

    public void reload() {
        results = MainApp.get(context).getQueryResultStore().getResults();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stored result's primary key serves as the row id.
        return results.get(position).getPk();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getResultView(context, results.get(position), convertView, parent);
    }

    static View getResultView(Context context, QueryResult result, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. Every text view is set on each call, which
        // overwrites values left from an earlier result.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_query_result, parent, false);
        // A missing date, items or tags each show as empty text, so a result with no items still
        // gets a row. Tags are joined as, e.g., "gold, rare".
        String date = result.getDate() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(result.getDate());
        String title = result.getItems() == null || result.getItems().isEmpty() ? "" : result.getItems().get(0).getTitle();
        ((TextView) view.findViewById(R.id.result_date_textview)).setText(date);
        ((TextView) view.findViewById(R.id.result_title_textview)).setText(title);
        ((TextView) view.findViewById(R.id.result_tags_textview)).setText(
                result.getTags() == null ? "" : String.join(", ", result.getTags()));
        return view;
    }
}
