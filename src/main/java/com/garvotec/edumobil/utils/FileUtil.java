/*
 * Classifies files by the MIME type guessed from their names and decodes downscaled preview
 * bitmaps.
 */
package com.garvotec.edumobil.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URLConnection;

public class FileUtil {
  public static boolean isImageFile(String path) {
    // The guess uses only the name's extension, and an unknown extension gives null and so false.
    String mimeType = URLConnection.guessContentTypeFromName(path);
    return mimeType != null && mimeType.startsWith("image");
  }
  public static boolean isVideoFile(String path) {
    String mimeType = URLConnection.guessContentTypeFromName(path);
    return mimeType != null && mimeType.startsWith("video");
  }
  /** Decodes an image for a preview, sampled down so that its longer side is about 512 pixels. */
  public static Bitmap decodePreview(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    // Uses integer division, so a 4000x3000 image gives 7, while 1023 pixels or fewer on the
    // longer side gives 1, full size. A failed bounds pass leaves negative sizes, which also gives
    // 1.
    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 512);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }
}
