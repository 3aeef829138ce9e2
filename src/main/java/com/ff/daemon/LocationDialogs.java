/*
 * Builds a location dialog and a network dialog on the given activity and shows or cancels them in
 * response to service events. Location failures and error codes are turned into show tasks posted
 * on monitor.handler, which check the activity and the dismissed flags before showing. Buttons go
 * to listener classes that record a dismissal in the monitor, open system settings or call
 * wakeDiscovery to retry early.
 */
package com.ff.daemon;

import android.app.Activity;
import android.app.AlertDialog;

import com.base.net.NetworkChecker;
import com.ff.utils.ErrorCodeListener;

/**
 * Shows alert windows if location provider is disabled or if communication fails for other reasons.
 */
public final class LocationDialogs implements StatusListener, ErrorCodeListener
{
  final DaemonMonitor monitor;

  final Activity activity;

  /**
   * Both dialogs are built once here and reused; the show tasks skip showing one that is already
   * visible.
   */
  final AlertDialog locationDialog;
  final AlertDialog networkDialog;

  /**
   * Constructs location and network dialogs.
   * 
   * @param monitor
   *          Monitor of the network service.
   * @param activity
   *          Caller activity on which these dialogs should be attached.
   */
  public LocationDialogs(DaemonMonitor monitor, Activity activity)
  {
    this.monitor = monitor;
    this.activity = activity;

    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle("Location problem");
    builder
        .setMessage("Sorry, but application failed to determine your location.\n\nWithout location information we are not able to find people around.\n\nApplication will automaticaly re-detect your location after a few seconds.");
    locationDialog = builder.create();

    // On AlertDialog, setButton, setButton2 and setButton3 set the positive, negative and neutral
    // buttons.
    locationDialog.setButton("Nevermind", new LocationDismissListener(this));
    locationDialog.setButton2("Go to settings", new LocationSettingsListener(this));
    locationDialog.setButton3("Re-detect", new LocationRedetectListener(this));

    builder = new AlertDialog.Builder(this.activity);
    // Availability is read only here, so the network dialog's text and buttons stay fixed for this
    // object's life even if connectivity changes later.
    boolean networkAvailable = new NetworkChecker(this.activity).isNetworkAvailable();
    if (networkAvailable)
    {
      builder.setTitle("Network problems");
      builder
          .setMessage("Sorry, but unexpected network problems have occurred.\n\nApplication will automatically reconnect after a few seconds.");
    }
    else
    {
      builder.setTitle("Network is unavailable");
      builder
          .setMessage("Network is unavailable.\n\nPlease turn on Wi-Fi, Mobile Network or other Internet sources.\n\nApplication will automatically reconnect when the Internet is available.");
    }
    networkDialog = builder.create();
    networkDialog.setButton("Nevermind", new NetworkDismissListener(this));
    // The network dialog always has Nevermind plus one more button: Go to settings when offline,
    // Reconnect when online.
    if (!networkAvailable)
    {
      networkDialog.setButton2("Go to settings", new NetworkSettingsListener(this, networkDialog));
    }
    if (networkAvailable)
    {
      networkDialog.setButton3("Reconnect", new NetworkReconnectListener(this));
    }
  }

  /**
   * @see com.ff.daemon.StatusListener#onStatusChanged()
   */
  @Override
  public final void onStatusChanged()
  {
  }

  /**
   * @see com.ff.daemon.StatusListener#onLocationFailed()
   */
  @Override
  public final void onLocationFailed()
  {
    monitor.handler.post(new ShowLocationDialogTask(this));
  }

  /**
   * @see ErrorCodeListener#onErrorCode(int)
   */
  @Override
  public final void onErrorCode(int errorCode)
  {
    // Serializes calls to onErrorCode so each state read and its post or dismissal happen
    // together.
    synchronized (this)
    {
      if (errorCode == DaemonMonitor.CODE_ERROR)
      {
        DaemonState state = monitor.networkService.getState();
        // At most one flag is true; for a status such as CONNECTING both are false and the posted
        // task shows nothing.
        boolean showLocation = state.connection == ConnectionStatus.LOCATION_ERROR;
        boolean showNetwork = state.connection == ConnectionStatus.NETWORK_ERROR;
        monitor.handler.post(new ShowNetworkDialogTask(this, showLocation, showNetwork));
      }
      else if (!DaemonMonitor.isErrorCode(errorCode))
      {
        // Reached for codes where isErrorCode is false; error codes other than CODE_ERROR change
        // nothing.
        dismissDialogs();
      }
    }
  }

  /**
   * Dismisses this dialogs if they're visible.
   */
  public final void dismissDialogs()
  {
    if (locationDialog.isShowing())
    {
      locationDialog.cancel();
    }
    if (networkDialog.isShowing())
    {
      networkDialog.cancel();
    }
  }
}
