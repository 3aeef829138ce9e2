/*
 * Implements ConnectivityMonitor by asking Android's ConnectivityManager for the active network.
 */
package com.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network connection, from Android's ConnectivityManager.
 */
public class NetworkChecker implements ConnectivityMonitor
{
  private final ConnectivityManager manager;

  public NetworkChecker(Context context)
  {
    manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public boolean isNetworkAvailable()
  {
    NetworkInfo info = manager.getActiveNetworkInfo();
    // False when there is no active network, or when it is still connecting rather than connected.
    return info != null && info.isConnected();
  }

  @Override
  public boolean isConnected()
  {
    return isNetworkAvailable();
  }
}
