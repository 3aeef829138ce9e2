/*
 * Gives every screen the same window, one without a title bar, and must be applied before the
 * content view is set.
 */
package com.ff.activities.common;

import android.app.Activity;
import android.view.Window;

/**
 * Window features of the app's screens; called before setContentView.
 */
public final class WindowSetup
{
  private WindowSetup()
  {
  }

  public static void apply(Activity activity)
  {
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }
}
