/*
 * Decodes a whole byte array into a Bitmap. A null array throws, and bytes that cannot be decoded
 * give null.
 */
package com.ff.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtils
{
  private ImageUtils()
  {
  }

  public static Bitmap toBitmap(byte[] image)
  {
    return BitmapFactory.decodeByteArray(image, 0, image.length);
  }
}
