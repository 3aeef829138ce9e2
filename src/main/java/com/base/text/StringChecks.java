/*
 * Null-tolerant string tests: emptiness, and equality in which two nulls count as equal and null
 * never equals a string.
 */
package com.base.text;

public final class StringChecks
{
  private StringChecks()
  {
  }

  /**
   * @return [true] for null or "".
   */
  public static boolean isEmpty(String value)
  {
    return value == null || value.length() == 0;
  }

  /**
   * Compares two strings, either of which may be null.
   */
  public static boolean equal(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
