package com.ff.daemon;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Go to settings" listener for location dialog.
 */
final class LocationSettingsListener implements DialogInterface.OnClickListener
{
  private LocationDialogs dialogs;

  /**
   * Constructs location dialog location settings button listener.
   * 
   * @param dialogs Dialogs object.
   */
  LocationSettingsListener(LocationDialogs dialogs)
  {
    this.dialogs = dialogs;
  }

  /**
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
   *      int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Give a user a chance to fix the problem himself - give access
    // to system location settings.
    dialogs.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

    // The dialog closes after settings are opened. Nothing is retried here; the heartbeat checks
    // the providers again on its next connection attempt.
    dialog.cancel();
  }
}
