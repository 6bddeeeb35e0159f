/*
 * Reads an image file's EXIF orientation tag as an integer, returning -1 when the file can't be
 * read or has no such tag.
 */
package com.obnevo.util;

import android.media.ExifInterface;

import java.io.IOException;

public class JpegHelper {
  /**
   * Private so this static-only helper is never instantiated.
   */
  private JpegHelper() {
  }

  public static int getExifOrientation(String pathName) {
    ExifInterface exifInterface;

    try{
      exifInterface = new ExifInterface(pathName);
    }
    catch(IOException e){
      return -1;
    }
    final String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
    if (orientation == null) {
      return -1;
    }

    // A non-numeric tag value throws NumberFormatException here.
    return Integer.parseInt(orientation);
  }
}
