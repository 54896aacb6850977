/*
 * Holds one query response: either an error code and message, or a key with optional localization,
 * items and desktop session. The JSON constructor picks one branch by checking for an error
 * object, so parsing never fills both sets of fields. The date defaults to creation time, and
 * note, tags and pk are only set through setters.
 */
package com.norsanor.coinoscope.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResult implements Serializable {
  private Date date;
  private DesktopSession desktopSession;
  private String errorCode;
  private String errorMessage;
  private List<QueryItem> items;
  private String key;
  private QueryLocalization localization;
  private String note;
  private long pk;
  private List<String> tags;

  public QueryResult() {
    this.date = new Date();
  }

  public QueryResult(JSONObject obj) throws JSONException {
    this();
    // An error response skips all other fields, so key, items and localization stay null.
    if (obj.has("error")) {
      JSONObject errObj = obj.getJSONObject("error");
      this.errorCode = errObj.getString("code");
      this.errorMessage = errObj.getString("message");
    } else {
      // key is required on success, and its absence throws JSONException.
      this.key = obj.getString("key");
      if (obj.has("localization"))
        this.localization = new QueryLocalization(obj.getJSONObject("localization"));
      if (obj.has("items")) {
        this.items = new ArrayList<QueryItem>();
        JSONArray itemsArr = obj.getJSONArray("items");
        for (int i = 0; i < itemsArr.length(); i++) {
          JSONObject itemObj = itemsArr.getJSONObject(i);
          QueryItem item = new QueryItem(itemObj);
          items.add(item);
        }
      }
      if (obj.has("desktopSession"))
        this.desktopSession = new DesktopSession(obj.getJSONObject("desktopSession"));
    }
  }

  public Date getDate() {
    return date;
  }

  public DesktopSession getDesktopSession() {
    return desktopSession;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Returns the share of items whose title contains "euro" in any case: 3 of 4 gives 0.75. A
   * missing items list gives 0, and an empty list gives NaN from 0/0.
   */
  public float getEuroRatio() {
    if (items == null)
      return 0;
    int euroCount = 0;
    for (QueryItem item: items)
      if (item.getTitle() != null && item.getTitle().toLowerCase().contains("euro"))
        euroCount++;
    return (float) euroCount / items.size();
  }

  public List<QueryItem> getItems() {
    return items;
  }

  public String getKey() {
    return key;
  }

  public QueryLocalization getLocalization() {
    return localization;
  }

  public String getNote() {
    return note;
  }

  public long getPk() {
    return pk;
  }

  public List<String> getTags() {
    return tags;
  }

  /**
   * isError and isSuccessful are exact opposites, and both read errorCode.
   */
  public boolean isError() {
    return errorCode != null;
  }

  /**
   * A pk of zero means the result has not been stored yet.
   */
  public boolean isSaved() {
    return pk != 0;
  }

  public boolean isSuccessful() {
    return errorCode == null;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public void setDesktopSession(DesktopSession desktopSession) {
    this.desktopSession = desktopSession;
  }

  public void setItems(List<QueryItem> items) {
    this.items = items;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public void setPk(long pk) {
    this.pk = pk;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }
}
