package com.ff.daemon;

import android.content.DialogInterface;

/**
 * "Reconnect" listener for network dialog.
 */
final class NetworkReconnectListener implements DialogInterface.OnClickListener
{
  private LocationDialogs dialogs;

  /**
   * Constructs network dialog reconnect button listener.
   * 
   * @param dialogs Dialogs object.
   */
  NetworkReconnectListener(LocationDialogs dialogs)
  {
    // A click sets discoveryWakeup through wakeDiscovery. This ends the heartbeat's reconnect
    // pause at once, or the next pause if a session is running.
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
