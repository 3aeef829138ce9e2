/*
 * Handles the save-changes question by the chosen index: 0 saves and leaves, 1 leaves without
 * saving, and any other index only closes the question.
 */
package com.ff.activities;

import android.content.DialogInterface;

/**
 * Save / Discard / Cancel of the save-changes question.
 */
final class SaveChangesDialogListener implements DialogInterface.OnClickListener
{
  private final EditSelfContactActivity activity;

  SaveChangesDialogListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case 0:
      // A contact that can't be saved leads to the leave-without-saving question.
      if (activity.saveContact())
      {
        activity.finish();
      }
      else
      {
        activity.showDialog(EditSelfContactActivity.DIALOG_LEAVE_WITHOUT_SAVING);
      }
      break;
    case 1:
      activity.finish();
      break;
    default:
      dialog.dismiss();
    }
  }
}
