/*
 * Callback for Facebook sign-in that only writes the outcome to the log: info on success, and a
 * warning with the error text on failure.
 */
package com.ff.activities;

import com.base.logging.Logger;
import com.facebook.android.SessionEvents;

/**
 * Logs how a Facebook sign-in ended; the editor acts on the sign-in result itself.
 */
final class FacebookAuthListener implements SessionEvents.AuthListener
{
  @Override
  public void onAuthSucceed()
  {
    Logger.info("Facebook", "Signed in");
  }

  @Override
  public void onAuthFail(String error)
  {
    Logger.warn("Facebook", "Sign-in failed: " + error);
  }
}
