package com.ff.daemon;

import android.content.DialogInterface;

/**
 * "Re-detect" listener for location dialog.
 */
final class LocationRedetectListener implements DialogInterface.OnClickListener
{
  private LocationDialogs dialogs;

  /**
   * Constructs location dialog reconnect button listener.
   * 
   * @param dialogs Dialogs object.
   */
  LocationRedetectListener(LocationDialogs dialogs)
  {
    // This shares the reconnect path: wakeDiscovery ends the heartbeat's wait, so location is
    // retried only as part of a fresh connection attempt.
    this.dialogs = dialogs;
  }

  /**
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
   *      int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Initiate our reconnect.
    dialogs.monitor.networkService.wakeDiscovery();
  }
}
