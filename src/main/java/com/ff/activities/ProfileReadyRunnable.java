/*
 * Closes the profile progress dialog, then starts the Facebook import with the profile data and
 * avatar that the request listeners stored; the avatar may be null.
 */
package com.ff.activities;

/**
 * Opens the import screen with the Facebook profile and picture, once both came.
 */
final class ProfileReadyRunnable implements Runnable
{
  private final EditSelfContactActivity activity;

  ProfileReadyRunnable(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.dismissDialog(EditSelfContactActivity.DIALOG_OBTAIN_FACEBOOK_PROFILE);
    EditSelfContactActivity.startFacebookImport(activity, activity.facebookData, activity.avatarBitmap);
  }
}
