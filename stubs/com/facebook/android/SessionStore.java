/*
 * Stand-in for the Facebook SDK's session store (stubs/): keeps the access token in shared
 * preferences.
 */
package com.facebook.android;

import android.content.Context;

public class SessionStore
{
  private static final String PREFERENCES = "facebook-session";

  /** Saves the session. */
  public static void save(Facebook session, Context context)
  {
    // Stores only the token, while the SDK sample's store also saves its expiry.
    context.getSharedPreferences(PREFERENCES, 0).edit().putString("token", session.accessToken).commit();
  }

  /** Restores the session. */
  public static void restore(Facebook session, Context context)
  {
    session.accessToken = context.getSharedPreferences(PREFERENCES, 0).getString("token", null);
  }
}
