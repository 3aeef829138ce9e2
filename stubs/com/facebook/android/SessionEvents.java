/*
 * Stand-in for the Facebook SDK's auth events (stubs/): listeners hear how sign-in ended.
 */
package com.facebook.android;

import java.util.Vector;

public class SessionEvents
{
  public interface AuthListener
  {
    void onAuthSucceed();

    void onAuthFail(String error);
  }

  private static final Vector listeners = new Vector();

  /** Adds an auth listener. */
  public static void addAuthListener(AuthListener listener)
  {
    listeners.addElement(listener);
  }

  /** Removes an auth listener. */
  public static void removeAuthListener(AuthListener listener)
  {
    listeners.removeElement(listener);
  }

  static void succeeded()
  {
    for (Object listener : listeners.toArray())
    {
      ((AuthListener) listener).onAuthSucceed();
    }
  }

  static void failed(String error)
  {
    for (Object listener : listeners.toArray())
    {
      ((AuthListener) listener).onAuthFail(error);
    }
  }
}
