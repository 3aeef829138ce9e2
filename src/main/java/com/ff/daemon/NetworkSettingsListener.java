package com.ff.daemon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Go to settings" listener for network dialog.
 */
final class NetworkSettingsListener implements DialogInterface.OnClickListener
{
  private LocationDialogs dialogs;
  private AlertDialog networkAlert;

  /**
   * Constructs network dialog network settings button listener.
   * 
   * @param dialogs Dialogs object.
   * @param networkAlert Network dialog to close.
   */
  NetworkSettingsListener(LocationDialogs dialogs, AlertDialog networkAlert)
  {
    this.dialogs = dialogs;
    this.networkAlert = networkAlert;
  }

  /**
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
   *      int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Give a user a chance to fix the problem himself - give access
    // to system network settings.
    dialogs.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

    // This cancels the dialog passed to the constructor, not the clicked one. LocationDialogs
    // passes the network dialog, so both refer to the same dialog.
    networkAlert.cancel();
  }
}
