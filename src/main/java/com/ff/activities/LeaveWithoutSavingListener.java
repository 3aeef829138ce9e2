/*
 * Closes the leave-without-saving dialog on any button and finishes the editor on the positive
 * one.
 */
package com.ff.activities;

import android.content.DialogInterface;

/**
 * Yes leaves the editor without saving; No goes back to editing.
 */
final class LeaveWithoutSavingListener implements DialogInterface.OnClickListener
{
  private final EditSelfContactActivity activity;

  LeaveWithoutSavingListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Dismissed for either answer and before finish, so No simply returns to editing.
    dialog.dismiss();
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      activity.finish();
    }
  }
}
