/*
 * Shows a given message as a long toast on the editor activity when run; it holds no other state.
 */
package com.ff.activities;

import android.widget.Toast;

/**
 * Shows a Facebook error.
 */
final class FacebookErrorRunnable implements Runnable
{
  private final EditSelfContactActivity activity;
  private final String message;

  FacebookErrorRunnable(EditSelfContactActivity activity, String message)
  {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void run()
  {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
  }
}
