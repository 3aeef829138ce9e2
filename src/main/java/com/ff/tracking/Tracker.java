/*
 * Writes session starts, session stops and events as info lines under the tag "Tracker". The class
 * holds no state, so its methods can be called in any order.
 */
package com.ff.tracking;

import android.app.Activity;
import android.content.Context;

import com.base.logging.Logger;

/**
 * Stand-in for the analytics service: the service is not rebuilt, each session and event is
 * written to the log under the tag "Tracker".
 */
public final class Tracker
{
  private static final String TAG = "Tracker";

  private Tracker()
  {
  }

  public static void start(Activity activity)
  {
    Logger.info(TAG, "Session started in " + activity.getClass().getSimpleName());
  }

  public static void stop()
  {
    Logger.info(TAG, "Session stopped");
  }

  public static void trackEvent(Context context, String category, String action, int value)
  {
    // For example, category "Edit nick", action "Fill" and value 0 give "Edit nick: Fill (0)".
    Logger.info(TAG, category + ": " + action + " (" + value + ")");
  }
}
