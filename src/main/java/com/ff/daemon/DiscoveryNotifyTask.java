package com.ff.daemon;

import com.base.logging.Logger;
import com.ff.proximity.Device;

import java.util.Enumeration;

/**
 * Notifies registered discovery listeners about discovered devices.
 */
final class DiscoveryNotifyTask implements Runnable
{
  private DiscoverySlave discoverySlave;
  private Device[] devices;

  /**
   * Constructs a task that should notify set of discovery listeners about new discovered devices.
   * 
   * @param discoverySlave
   *          Discovery slave that started task.
   * @param devices
   *          Discovered peers.
   */
  DiscoveryNotifyTask(DiscoverySlave discoverySlave, Device[] devices)
  {
    this.discoverySlave = discoverySlave;
    // This is the same array the discovery slave caches, and every listener receives it.
    this.devices = devices;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    Enumeration listeners = discoverySlave.networkService.discoveryListeners.getListeners(NetworkListener.class);
    while (listeners.hasMoreElements())
    {
      NetworkListener listener = (NetworkListener) listeners.nextElement();
      // A listener that throws is logged and skipped, so the remaining listeners still receive the
      // result.
      try
      {
        listener.onDevicesDiscovered(discoverySlave.networkService, devices);
      }
      catch (RuntimeException exception)
      {
        Logger.log("NetworkService", 0, "RE while handling discovery result", exception);
      }
    }
  }
}
