/*
 * Stores the Facebook profile answer on the activity while its request is still pending, then
 * checks whether the whole profile has arrived.
 */
package com.ff.activities;

import com.facebook.android.AsyncFacebookRunner;

/**
 * Keeps the Facebook profile's data, which names the contact to import, in facebookData.
 */
final class ProfileRequestListener implements AsyncFacebookRunner.RequestListener
{
  private final EditSelfContactActivity activity;

  ProfileRequestListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(String response)
  {
    synchronized (activity)
    {
      if (activity.pendingRequests.remove(this))
      {
        activity.facebookData = response;
        EditSelfContactActivity.checkFacebookProfileComplete(activity);
      }
    }
  }

  @Override
  public void onError(String message)
  {
    synchronized (activity)
    {
      if (!activity.pendingRequests.remove(this))
      {
        return;
      }
      // Clearing every pending request makes the picture listener's later remove fail, so its
      // answer is dropped once the profile has failed.
      activity.pendingRequests.clear();
    }
    // Called outside the lock, so the error handling doesn't hold the activity's monitor.
    EditSelfContactActivity.handleFacebookError(activity, EditSelfContactActivity.DIALOG_OBTAIN_FACEBOOK_PROFILE, message);
  }
}
