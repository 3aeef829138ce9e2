package com.ff.daemon;

import android.content.DialogInterface;

/**
 * "Nevermind" listener for location dialog.
 */
final class LocationDismissListener implements DialogInterface.OnClickListener
{
  private LocationDialogs dialogs;

  /**
   * Constructs location dialog nevermind button listener.
   * 
   * @param dialogs
   *          Dialogs object.
   */
  LocationDismissListener(LocationDialogs dialogs)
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
    // Remember that the user chose to ignore the problem.
    dialogs.monitor.locationDismissed.set(true);
    // While the flag set above stays set, neither dialog task will show the location dialog again.
    dialog.cancel();
  }
}
