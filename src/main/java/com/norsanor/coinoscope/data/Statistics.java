/*
 * Holds a server execution time, read from the required "execution_time" field. If that field is
 * absent, the constructor throws JSONException.
 */
package com.norsanor.coinoscope.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Statistics implements Serializable {
  private long executionTime;

  public Statistics() {

  }

  public Statistics(JSONObject obj) throws JSONException {
    executionTime = obj.getLong("execution_time");
  }

  public long getExecutionTime() {
    return executionTime;
  }

  public void setExecutionTime(long executionTime) {
    this.executionTime = executionTime;
  }
}
