/*
 * Argument guard that turns a null value into an IllegalArgumentException naming the argument.
 */
package com.base.util;

public final class Checks
{
  private Checks()
  {
  }

  /**
   * @throws IllegalArgumentException
   *           if [value] is null; [name] names it in the message.
   */
  public static void notNull(Object value, String name)
  {
    if (value == null)
    {
      throw new IllegalArgumentException(name + " must not be null");
    }
  }
}
