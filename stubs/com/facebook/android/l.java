/*
 * Stand-in for the Facebook SDK's error (stubs/).
 */
package com.facebook.android;

public class l extends Exception
{
  public l(String message)
  {
    super(message);
  }
}
