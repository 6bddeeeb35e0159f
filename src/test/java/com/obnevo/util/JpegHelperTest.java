/*
 * A Robolectric test writes a small JPEG to a temporary file and checks that
 * JpegHelper.getExifOrientation reads its orientation value, and answers -1 for a path where no
 * file exists.
 */
package com.obnevo.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JpegHelperTest {

  @Test
  public void readsOrientationAndAnswersMinusOneForNoFile() throws Exception {
    // SOI, APP1 "Exif" with a little-endian TIFF header and one IFD entry: orientation (0x0112) = 6, EOI.
    byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
        'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0,
        (byte) 0xFF, (byte) 0xD9};
    // A real file on disk is needed because the helper takes a path, not bytes.
    File file = File.createTempFile("photo", ".jpg");
    Files.write(file.toPath(), jpeg);

    assertEquals(6, JpegHelper.getExifOrientation(file.getPath()));
    // Appending a suffix gives a path with no file, for which -1 is the expected answer.
    assertEquals(-1, JpegHelper.getExifOrientation(file.getPath() + ".missing"));
  }
}
