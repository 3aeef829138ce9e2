/*
 * Acts on the item index of the Facebook dialog. Index 0 opens the linked profile in a viewer, 1
 * switches accounts, 2 asks about importing, and any other index unlinks.
 */
package com.ff.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Show profile / Change / Import / Clear of the Facebook dialog.
 */
final class FacebookDialogListener implements DialogInterface.OnClickListener
{
  private final EditSelfContactActivity activity;

  FacebookDialogListener(EditSelfContactActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case 0:
      // The profile address is built from the contact's Facebook id.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/profile.php?id="
          + activity.contact.getFacebookId())));
      break;
    case 1:
      // Another account: sign out, then sign in again.
      activity.facebookSession.logout(activity.getApplicationContext());
      EditSelfContactActivity.connectFacebook(activity);
      break;
    case 2:
      activity.showDialog(EditSelfContactActivity.DIALOG_IMPORT_FACEBOOK);
      break;
    default:
      // Runs for index 3 and for any index the dialog does not define.
      EditSelfContactActivity.logoutFacebook(activity);
    }
  }
}
