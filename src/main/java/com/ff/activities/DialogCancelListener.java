/*
 * Empties the activity's set of pending requests when the progress dialog is cancelled.
 */
package com.ff.activities;

import android.content.DialogInterface;

/**
 * A cancelled progress dialog drops the pending Facebook requests; their late answers are ignored.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener
{
  private final EditSelfContactActivity activity;

  DialogCancelListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // This is the same lock the request listeners hold when removing themselves, so a cleared
    // request finds itself gone and does nothing.
    synchronized (activity)
    {
      activity.pendingRequests.clear();
    }
  }
}
