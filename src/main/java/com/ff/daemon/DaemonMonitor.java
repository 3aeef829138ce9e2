/*
 * Turns the network service's connection status into a small integer code for listeners. The
 * constructor registers the monitor as the service's status listener. Each status change
 * recomputes the code from the service's current state and passes it to every registered error
 * code listener. A new listener gets the current code as soon as it is added, so it never waits
 * for the next change.
 */
package com.ff.daemon;

import android.os.Handler;
import android.os.Looper;

import com.base.concurrent.Signal;
import com.base.util.ListenerList;
import com.ff.utils.ErrorCodeListener;

import java.util.Enumeration;

/**
 * Watches the network service and hands the code of each new state to its error code listeners.
 */
public final class DaemonMonitor implements StatusListener
{
  /** The service is stopped or disconnected. */
  public static final int CODE_IDLE = 0;
  /** A session is being set up. */
  public static final int CODE_CONNECTING = 1;
  public static final int CODE_CONNECTED = 2;
  /** A location or network error. */
  public static final int CODE_ERROR = 3;

  /** Runs the dialogs' work on the main thread. */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final NetworkService networkService;
  /** Set once the user dismissed the location dialog. */
  public final Signal locationDismissed = new Signal(false);
  /** Set once the user dismissed the network dialog. */
  public final Signal networkDismissed = new Signal(false);

  private final ListenerList listeners = new ListenerList();

  public DaemonMonitor(NetworkService networkService)
  {
    this.networkService = networkService;
    networkService.addStatusListener(this);
  }

  public static boolean isErrorCode(int code)
  {
    return code == CODE_ERROR;
  }

  /**
   * Adds a listener, which hears the current state's code at once.
   */
  public void addErrorCodeListener(ErrorCodeListener listener)
  {
    listeners.add(ErrorCodeListener.class, listener);
    listener.onErrorCode(currentCode());
  }

  public void removeErrorCodeListener(ErrorCodeListener listener)
  {
    listeners.remove(ErrorCodeListener.class, listener);
  }

  /**
   * Maps the status to a code: LOCATION_ERROR and NETWORK_ERROR give CODE_ERROR, CONNECTED gives
   * CODE_CONNECTED, DISCONNECTED gives CODE_IDLE, and anything else, such as CONNECTING or
   * LOCATING, gives CODE_CONNECTING.
   */
  int currentCode()
  {
    DaemonState state = networkService.getState();
    if (state.connection == ConnectionStatus.LOCATION_ERROR || state.connection == ConnectionStatus.NETWORK_ERROR)
    {
      return CODE_ERROR;
    }
    if (state.connection == ConnectionStatus.CONNECTED)
    {
      return CODE_CONNECTED;
    }
    return state.connection == ConnectionStatus.DISCONNECTED ? CODE_IDLE : CODE_CONNECTING;
  }

  @Override
  public void onStatusChanged()
  {
    int code = currentCode();
    // Every listener gets the same code, computed once before the loop, even if the state changes
    // while they are being notified.
    for (Enumeration e = listeners.getListeners(ErrorCodeListener.class); e.hasMoreElements();)
    {
      ((ErrorCodeListener) e.nextElement()).onErrorCode(code);
    }
  }

  @Override
  public void onLocationFailed()
  {
  }
}
