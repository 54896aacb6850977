/*
 * Keeps query results in a local SQLite database of three tables: result rows, plus item and tag
 * rows that point back to a result through result_pk. save writes a result and replaces all its
 * items and tags inside one transaction, setting pks on the result and each item; delete removes
 * all three kinds of row together. Reads go through loadResults, which builds each result from its
 * row and then fetches its items and its tags with one query each, so n results cost 1 + 2n
 * queries.
 */
package com.norsanor.coinoscope.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsanor.coinoscope.data.QueryItem;
import com.norsanor.coinoscope.data.QueryResult;
import com.norsanor.coinoscope.data.QueryTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Query results kept on the device, each with its items and tags in tables of their own.
 */
public class QueryResultStore extends SQLiteOpenHelper {

    public QueryResultStore(Context context) {
        // Schema version 1; the file is created, and onCreate run, on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, "query_results.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // date holds epoch milliseconds or NULL. result_pk in item and tag has no foreign key, so
        // children must be deleted by the code itself, as save and delete do.
        db.execSQL("CREATE TABLE result (pk INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, key TEXT, note TEXT)");
        db.execSQL("CREATE TABLE item (pk INTEGER PRIMARY KEY AUTOINCREMENT, result_pk INTEGER, key TEXT, title TEXT,"
                + " page_url TEXT, country_name TEXT, year TEXT)");
        db.execSQL("CREATE TABLE tag (pk INTEGER PRIMARY KEY AUTOINCREMENT, result_pk INTEGER, tag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long count() {
        // Counts result rows only; items and tags are not included.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "result");
    }

    /**
     * All results, newest first.
     */
    public List<QueryResult> getResults() {
        // An empty clause selects every result.
        return loadResults("");
    }

    /**
     * Results carrying the tag, newest first; QueryTag.WITHOUT_TAG gives the results without any tag.
     */
    public List<QueryResult> getResults(String tag) {
        // The marker is tested first, so a stored tag equal to it cannot be selected by tag.
        if (QueryTag.WITHOUT_TAG.equals(tag)) {
            // A result with at least one tag row is left out; one whose tags were all removed
            // qualifies again.
            return loadResults("WHERE pk NOT IN (SELECT result_pk FROM tag)");
        }
        // The tag is bound as a parameter; a result holding the same tag twice still appears once,
        // since IN only tests membership.
        return loadResults("WHERE pk IN (SELECT result_pk FROM tag WHERE tag = ?)", tag);
    }

    /**
     * Every tag in use, each once, in alphabetical order.
     */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        // DISTINCT collapses tags shared by several results; ORDER BY uses SQLite's default binary
        // collation, so "Zinc" sorts before "euro".
        try (Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT tag FROM tag ORDER BY tag", null)) {
            while (c.moveToNext()) {
                tags.add(c.getString(0));
            }
        }
        return tags;
    }

    /**
     * Inserts an unsaved result and sets its pk, or updates a saved one; its items and tags are
     * written anew.
     */
    public void save(QueryResult result) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction, so a failure part-way leaves the stored result, items and tags as they
        // were.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // A null date is stored as NULL, which loadResults reads back as null.
            values.put("date", result.getDate() == null ? null : result.getDate().getTime());
            values.put("key", result.getKey());
            values.put("note", result.getNote());
            // An update whose pk matches no row changes nothing, yet items and tags below are
            // still written under that pk.
            if (result.isSaved()) {
                db.update("result", values, "pk = ?", args(result.getPk()));
            } else {
                // insert returns the new row id, or -1 on error; that value becomes the pk the
                // items and tags below are written under.
                result.setPk(db.insert("result", null, values));
            }
            // Children are deleted and reinserted, not diffed, so each item gets a new pk on every
            // save: items stored as pks 1 and 2 come back as 3 and 4 after a second save, as
            // AUTOINCREMENT never reuses ids.
            db.delete("item", "result_pk = ?", args(result.getPk()));
            // A null list leaves the result with no items, just as an empty one does.
            if (result.getItems() != null) {
                for (QueryItem item : result.getItems()) {
                    ContentValues itemValues = new ContentValues();
                    itemValues.put("result_pk", result.getPk());
                    itemValues.put("key", item.getKey());
                    itemValues.put("title", item.getTitle());
                    itemValues.put("page_url", item.getPageUrl());
                    itemValues.put("country_name", item.getCountryName());
                    itemValues.put("year", item.getYear());
                    // The item object is updated in place with its new pk and owner, so the
                    // caller's list matches the stored rows.
                    item.setPk(db.insert("item", null, itemValues));
                    item.setQueryResultPk(result.getPk());
                }
            }
            // Tags are replaced the same way; duplicates in the list become separate rows.
            db.delete("tag", "result_pk = ?", args(result.getPk()));
            if (result.getTags() != null) {
                for (String tag : result.getTags()) {
                    ContentValues tagValues = new ContentValues();
                    tagValues.put("result_pk", result.getPk());
                    tagValues.put("tag", tag);
                    db.insert("tag", null, tagValues);
                }
            }
            // Without this mark endTransaction rolls back every write above; an exception skips it
            // and propagates after the rollback.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the result with its items and tags.
     */
    public void delete(long pk) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Children first, then the result, in one transaction; a pk with no rows deletes
            // nothing and does not fail.
            db.delete("tag", "result_pk = ?", args(pk));
            db.delete("item", "result_pk = ?", args(pk));
            db.delete("result", "pk = ?", args(pk));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * where is pasted into the SQL as is and may be empty; whereArgs bind its ? placeholders in
     * order. Items and tags are read through the same handle while the outer cursor is still open.
     */
    private List<QueryResult> loadResults(String where, String... whereArgs) {
        SQLiteDatabase db = getReadableDatabase();
        List<QueryResult> results = new ArrayList<>();
        // Equal dates are ordered by pk, newest insert first; SQLite sorts NULL as lowest, so
        // undated results come last under DESC.
        try (Cursor c = db.rawQuery("SELECT pk, date, key, note FROM result " + where + " ORDER BY date DESC, pk DESC", whereArgs)) {
            while (c.moveToNext()) {
                QueryResult result = new QueryResult();
                result.setPk(c.getLong(0));
                // isNull is checked because getLong reads NULL as 0, which would become the epoch
                // date.
                result.setDate(c.isNull(1) ? null : new Date(c.getLong(1)));
                result.setKey(c.getString(2));
                result.setNote(c.getString(3));
                result.setItems(loadItems(db, result.getPk()));
                List<String> tags = new ArrayList<>();
                // Ordering by pk returns tags in the order save inserted them.
                try (Cursor t = db.rawQuery("SELECT tag FROM tag WHERE result_pk = ? ORDER BY pk", args(result.getPk()))) {
                    while (t.moveToNext()) {
                        tags.add(t.getString(0));
                    }
                }
                result.setTags(tags);
                results.add(result);
            }
        }
        return results;
    }

    /**
     * Items come back in insertion order; the owner pk is taken from the argument rather than read
     * from the row.
     */
    private List<QueryItem> loadItems(SQLiteDatabase db, long resultPk) {
        List<QueryItem> items = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT pk, key, title, page_url, country_name, year FROM item WHERE result_pk = ? ORDER BY pk", args(resultPk))) {
            while (c.moveToNext()) {
                QueryItem item = new QueryItem();
                item.setPk(c.getLong(0));
                item.setQueryResultPk(resultPk);
                item.setKey(c.getString(1));
                item.setTitle(c.getString(2));
                item.setPageUrl(c.getString(3));
                item.setCountryName(c.getString(4));
                item.setYear(c.getString(5));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Bind values are strings; the INTEGER affinity of pk and result_pk makes "42" compare equal
     * to 42.
     */
    private static String[] args(long pk) {
        return new String[]{String.valueOf(pk)};
    }
}
