/*
 * Makes ids from random UUIDs, in their 36-character hyphenated text form.
 */
package com.ff.utils;

import java.util.UUID;

public final class Identifiers
{
  private Identifiers()
  {
  }

  /**
   * @return a fresh unique id.
   */
  public static String generate()
  {
    return UUID.randomUUID().toString();
  }
}
