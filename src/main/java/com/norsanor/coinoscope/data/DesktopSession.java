/*
 * Holds a session parsed from JSON and reports how long it stays valid. The server's reported age
 * is turned into a local creation time, so later expiration checks run on the device clock.
 */
package com.norsanor.coinoscope.data;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DesktopSession implements Serializable {
  private Date created;
  private String id;
  private long validityMs;

  public DesktopSession() {}

  public DesktopSession(JSONObject obj) throws JSONException {
    this();
    this.id = obj.getString("id");
    long ageMs = obj.getLong("ageMs");
    // Back-dates creation by the reported age. With validityMs 600000 and ageMs 120000,
    // getExpirationMs right after parsing gives 480000, which is 8 minutes. An instance from the
    // no-argument constructor has no creation time, so ageMs throws NullPointerException.
    this.created = new Date(System.currentTimeMillis() - ageMs);
    this.validityMs = obj.getLong("validityMs");
  }

  private String putSpaces(String in, int every) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < in.length(); i++) {
      // A space also goes before index 0: "abcdef" with every 3 gives " abc def". every must be
      // positive, since zero throws ArithmeticException.
      if (i % every == 0) out.append(' ');
      out.append(in.charAt(i));
    }
    return out.toString();
  }

  public long ageMs() {
    return System.currentTimeMillis() - created.getTime();
  }

  public long getExpirationMin() {
    return getExpirationMs() / 60000;
  }

  public long getExpirationMs() {
    long exp = validityMs - ageMs();
    if (exp < 0) exp = 0;
    return exp;
  }

  public String getId() {
    return id;
  }

  public String getIdWithSpaces(int every) {
    return putSpaces(id, every);
  }

  public void setId(String id) {
    this.id = id;
  }
}
