/*
 * Logs a named event through Tracker.trackEvent, with an empty action and a value of zero.
 */
package com.ff.tracking;

import android.content.Context;

/**
 * Tracks a plain event through {@link Tracker}.
 */
public final class EventTracker
{
  private EventTracker()
  {
  }

  public static void track(Context context, String event)
  {
    Tracker.trackEvent(context, event, "", 0);
  }
}
