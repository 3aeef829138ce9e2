/*
 * On the positive button, clears the editor's cached Facebook data and avatar under the activity
 * lock, then asks for the profile again. Other buttons do nothing.
 */
package com.ff.activities;

import android.content.DialogInterface;

/**
 * Yes to the import question fetches the Facebook profile and picture.
 */
final class ImportDialogListener implements DialogInterface.OnClickListener
{
  private final EditSelfContactActivity activity;

  ImportDialogListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE)
    {
      synchronized (activity)
      {
        activity.facebookData = null;
        activity.avatarBitmap = null;
        activity.avatarChanged = false;
        // Reset before the request, so the new request starts with no cached data or avatar.
        activity.okToLoadAvatar = true;
      }
      EditSelfContactActivity.requestFacebookProfile(activity);
    }
  }
}
