/*
 * Removes the managed leave-without-saving dialog when it closes. removeDialog drops the cached
 * instance, so the next showDialog builds it afresh through onCreateDialog.
 */
package com.ff.activities;

import android.content.DialogInterface;

/**
 * Drops the leave-without-saving dialog once closed, so that the next one shows the next error.
 */
final class LeaveDialogDismissListener implements DialogInterface.OnDismissListener
{
  private final EditSelfContactActivity activity;

  LeaveDialogDismissListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    activity.removeDialog(EditSelfContactActivity.DIALOG_LEAVE_WITHOUT_SAVING);
  }
}
