/*
 * Stand-in for the Facebook SDK's error (stubs/).
 */
package com.facebook.android;

public class FacebookError extends Exception
{
  public FacebookError(String message)
  {
    super(message);
  }
}
