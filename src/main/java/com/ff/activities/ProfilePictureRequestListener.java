/*
 * Turns the answer of a Facebook picture request into the activity's avatar. The answer is read as
 * the picture's URL and the picture is downloaded from it; a malformed URL or an error ends with a
 * null picture. Either way, finish takes the activity's lock and stores the result only while this
 * request is still pending and avatar loading is allowed. It then asks the activity whether the
 * whole profile has arrived.
 */
package com.ff.activities;

import android.graphics.Bitmap;

import com.base.logging.Logger;
import com.facebook.android.AsyncFacebookRunner;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads the Facebook profile picture, whose address is the answer. A picture that can't be
 * had leaves avatarBitmap null, and avatarChanged tells that the answer came.
 */
final class ProfilePictureRequestListener implements AsyncFacebookRunner.RequestListener
{
  private final EditSelfContactActivity activity;

  ProfilePictureRequestListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(String response)
  {
    Bitmap picture = null;
    try
    {
      picture = EditSelfContactActivity.downloadBitmap(new URL(response));
    }
    catch (MalformedURLException e)
    {
      Logger.warn("Facebook", "Bad picture address: " + response);
    }
    finish(picture);
  }

  @Override
  public void onError(String message)
  {
    finish(null);
  }

  private void finish(Bitmap picture)
  {
    synchronized (activity)
    {
      // remove returns true only once, so a repeated answer, or one that comes after the pending
      // set was cleared, is dropped.
      if (activity.pendingRequests.remove(this) && activity.okToLoadAvatar)
      {
        activity.avatarBitmap = picture;
        activity.avatarChanged = true;
        EditSelfContactActivity.checkFacebookProfileComplete(activity);
      }
    }
  }
}
