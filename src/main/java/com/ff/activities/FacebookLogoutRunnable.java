/*
 * Signs out on whatever thread runs it. Then, on the UI thread, it clears the contact's Facebook
 * id and name, resets the button label and closes the sign-out progress dialog.
 */
package com.ff.activities;

import android.widget.Button;

import com.smaartfriendfinder.R;

/**
 * Signs out of Facebook, then unlinks the contact from the account.
 */
final class FacebookLogoutRunnable implements Runnable
{
  private final EditSelfContactActivity activity;

  FacebookLogoutRunnable(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.facebookSession.logout(activity.getApplicationContext());
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        activity.contact.setFacebookId(null);
        activity.contact.setFacebookName(null);
        ((Button) activity.findViewById(R.id.buttonShareFacebook)).setText(R.string.buttonShareFacebook);
        // Dismissed last, after the contact and the button are reset.
        activity.dismissDialog(EditSelfContactActivity.DIALOG_LOGOUT_FACEBOOK);
      }
    });
  }
}
