/*
 * Image file types whose lowercase names, such as "jpg", serve as file extensions.
 */
package com.norsanor.coinoscope.data;

public enum ImageFormat {
  PNG, JPG;

  public String getExtension() {
    return toString().toLowerCase();
  }
}
