/*
 * Image size variants, each with a maximum pixel size: 96 for DP96 and 4096 for any other. DP96 is
 * the only thumbnail size.
 */
package com.norsanor.coinoscope.data;

public enum ImageSize {
  ORIGINAL, DP96;

  private static final ImageSize[] thumbnailSizes = {
      DP96
  };

  public static ImageSize[] getThumbnailSizes() {
    return thumbnailSizes;
  }

  public int getMaxSize() {
    switch (this) {
      case DP96:
        return 96;
      default:
        return 4096;
    }
  }
}
