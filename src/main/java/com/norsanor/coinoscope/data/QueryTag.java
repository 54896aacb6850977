/*
 * Holds a tag linked to a query result by row key. isSaved becomes true once a nonzero pk is set,
 * and there is no parsing, so all fields start at zero or null.
 */
package com.norsanor.coinoscope.data;

import java.io.Serializable;

public class QueryTag implements Serializable {
  public final static String WITHOUT_TAG = "";
  
  private String tag;
  private long pk;
  private long queryResultPk;

  public long getPk() {
    return pk;
  }

  public long getQueryResultPk() {
    return queryResultPk;
  }

  public String getTag() {
    return tag;
  }

  public boolean isSaved() {
    return pk != 0;
  }

  public void setPk(long pk) {
    this.pk = pk;
  }

  public void setQueryResultPk(long queryResultPk) {
    this.queryResultPk = queryResultPk;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }
}
