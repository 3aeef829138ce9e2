package com.ff.daemon;

import android.content.DialogInterface;

/**
 * "Dismiss" button listener for network dialog.
 */
final class NetworkDismissListener implements DialogInterface.OnClickListener
{
  private LocationDialogs dialogs;

  /**
   * Constructs network dialog dismiss button listener.
   * 
   * @param dialogs Dialogs object which dialog should be hidden.
   */
  NetworkDismissListener(LocationDialogs dialogs)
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
    // While this flag stays set, ShowNetworkDialogTask will not show the network dialog again.
    dialogs.monitor.networkDismissed.set(true);
    dialog.cancel();
  }
}
