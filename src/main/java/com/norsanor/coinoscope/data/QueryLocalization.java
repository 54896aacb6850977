/*
 * Holds a box in relative coordinates read from JSON. The top, left, bottom and right fields are
 * all required.
 */
package com.norsanor.coinoscope.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryLocalization implements Serializable {
  private double bottom;
  private double left;
  private double right;
  private double top;

  public QueryLocalization() {

  }

  public QueryLocalization(JSONObject obj) throws JSONException {
    this.top = obj.getDouble("top");
    this.left = obj.getDouble("left");
    this.bottom = obj.getDouble("bottom");
    this.right = obj.getDouble("right");
  }

  public double getRelativeBottom() {
    return bottom;
  }

  public double getRelativeLeft() {
    return left;
  }

  public double getRelativeRight() {
    return right;
  }

  public double getRelativeTop() {
    return top;
  }

  /**
   * Zoom is based on the box width. Left 0.25 and right 0.75 give 2.0, and equal edges give
   * infinity under double division.
   */
  public double getZoom() {
    return 1.0 / (right - left);
  }
}
