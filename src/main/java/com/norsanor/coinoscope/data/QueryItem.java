/*
 * Holds one match from a query response, built from a JSON object or filled in through setters,
 * with row keys for local storage. The JSON constructor needs key, page, pageUrl, imagePathKey,
 * originalImagePathKey and title, and throws JSONException if any of them is absent; the other
 * fields are optional. isReal tells whether the item has a key, and isSaved tells whether it has a
 * stored row.
 */
package com.norsanor.coinoscope.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryItem implements Serializable {
  private boolean canEstimateValue;
  private String countryName;
  private String currencyName;
  private String imagePathKey;
  private String key;
  private String nominal;
  private boolean openInBrowser;
  private String originalImagePathKey;
  private String page;
  private String pageHTML;
  private String pageUrl;
  private String title;
  private String year;
  private String yearInterval;

  public QueryItem() {

  }

  public QueryItem(JSONObject obj) throws JSONException {
    key = obj.getString("key");
    page = obj.getString("page");
    // optString and optBoolean give an empty string and false for absent fields, so optional text
    // is not null after JSON parsing, unlike after the no-argument constructor.
    pageHTML = obj.optString("pageHTML");
    pageUrl = obj.getString("pageUrl");
    imagePathKey = obj.getString("imagePathKey");
    originalImagePathKey = obj.getString("originalImagePathKey");
    title = obj.getString("title");
    countryName = obj.optString("countryName");
    nominal = obj.optString("nominal");
    currencyName = obj.optString("currencyName");
    year = obj.optString("year");
    yearInterval = obj.optString("yearInterval");
    canEstimateValue = obj.optBoolean("canEstimateValue");
    openInBrowser = obj.optBoolean("openInBrowser");
  }

  /**
   * Database row key. Zero means the item has not been stored, which is what isSaved checks.
   */
  private long pk;
  /**
   * Row key of the owning query result, linking the item to its parent.
   */
  private long queryResultPk;
  
  public String getCountryName() {
    return countryName;
  }

  public String getCurrencyName() {
    return currencyName;
  }

  public String getImagePathKey() {
    return imagePathKey;
  }

  public String getKey() {
    return key;
  }

  public String getNominal() {
    return nominal;
  }

  public String getOriginalImagePathKey() {
    return originalImagePathKey;
  }

  public String getPage() {
    return page;
  }

  public String getPageHTML() {
    return pageHTML;
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public long getPk() {
    return pk;
  }

  public long getQueryResultPk() {
    return queryResultPk;
  }

  public String getTitle() {
    return title;
  }

  public String getYear() {
    return year;
  }

  public String getYearInterval() {
    return yearInterval;
  }

  public boolean isCanEstimateValue() {
    return canEstimateValue;
  }

  public boolean isOpenInBrowser() {
    return openInBrowser;
  }

  /**
   * Items from the JSON constructor always count as real, because key is required there. A
   * default-constructed item only counts as real once setKey is called with a non-null value.
   */
  public boolean isReal() {
    return key != null;
  }

  public boolean isSaved() {
    return pk != 0;
  }

  public void setCanEstimateValue(boolean canEstimateValue) {
    this.canEstimateValue = canEstimateValue;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public void setCurrencyName(String currencyName) {
    this.currencyName = currencyName;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setNominal(String nominal) {
    this.nominal = nominal;
  }

  public void setOpenInBrowser(boolean openInBrowser) {
    this.openInBrowser = openInBrowser;
  }

  public void setPage(String page) {
    this.page = page;
  }

  public void setPageHTML(String pageHTML) {
    this.pageHTML = pageHTML;
  }

  public void setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
  }

  public void setPk(long pk) {
    this.pk = pk;
  }

  public void setQueryResultPk(long queryResultPk) {
    this.queryResultPk = queryResultPk;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setYear(String year) {
    this.year = year;
  }

  public void setYearInterval(String yearInterval) {
    this.yearInterval = yearInterval;
  }
}
