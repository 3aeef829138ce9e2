package com.ff.daemon;

/**
 * Service state listener.
 */
public interface StatusListener
{
  /**
   * Called when status of the service is changed.
   */
  void onStatusChanged();

  /**
   * Called when service fails to get user location.
   */
  void onLocationFailed();
}
