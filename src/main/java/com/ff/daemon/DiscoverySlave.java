package com.ff.daemon;

import com.base.concurrent.Signal;
import com.base.concurrent.Slave;
import com.base.logging.Logger;
import com.base.util.Vectors;
import com.ff.config.AppConfig;
import com.ff.proximity.Device;

import java.io.IOException;
import java.util.Vector;

/**
 * DiscoverySlave periodically discovers other peers at the known discovery points.
 */
final class DiscoverySlave extends Slave
{
  /**
   * Signal that permits polling while it is set.
   */
  public final Signal pollWakeup = new Signal(true);

  final NetworkService networkService;

  /**
   * The lock guards only the array reference. Each poll installs a new array instead of changing
   * the old one, so findDevice can scan its snapshot without the lock.
   */
  private final Object lock = new Object();
  /**
   * The array starts empty, so findDevice returns null for every id until the first poll
   * completes.
   */
  private Device[] devices = new Device[0];

  /*
   * Constructs device discovery slave.
   * 
   * @param networkService Network service owning the slave.
   */
  public DiscoverySlave(NetworkService networkService)
  {
    super("Discovery Slave");
    this.networkService = networkService;
  }

  /**
   * Finds device in the list of cached devices. Returns those device object if present in the list,
   * else returns [null].
   * 
   * @param deviceId
   *          Id of device to find.
   * 
   * @return Found device or [null].
   */
  public final Device findDevice(String deviceId)
  {
    Device[] devices;
    synchronized (lock)
    {
      devices = this.devices;
    }

    for (int i = 0; i < devices.length; i++)
    {
      // If two devices share an id, the one found first in discovery order is returned.
      if (devices[i].getId().equals(deviceId))
      {
        return devices[i];
      }
    }

    return null;
  }

  /**
   * Runs slave that discovers other peers.
   * 
   * @see com.base.concurrent.Slave#run()
   */
  @Override
  public final void run()
  {
    while (!isStopRequested())
    {
      // Wait until we are permitted to poll.
      try
      {
        // This blocks while discovery is disabled with setDiscoveryEnabled(false).
        pollWakeup.await();
      }
      catch (InterruptedException exception)
      {
        Logger.debug("NetworkService", "Interrypted while awaiting for polling to be enabled", exception);
        return;
      }

      // Perform requests to known discovery points.
      Vector result = new Vector();
      try
      {
        // The list is copied so appending the rendezvous entry never changes the configured list.
        Vector points = Vectors.copy(networkService.extraDiscoveryPoints);
  
        // Add the rendezvous point if it is enabled, else [null] for own discovery.
        if (networkService.config.getBoolean(AppConfig.RENDEZVOUS_ENABLED))
        {
          points.addElement(new DiscoveryPoint(networkService.config.getString(AppConfig.RENDEZVOUS_POINT), networkService
              .config.getDiscoveryRange()));
        }
        else
        {
          points.addElement(null);
        }
  
        for (int i = 0; i < points.size(); i++)
        {
          DiscoveryPoint point = (DiscoveryPoint) points.elementAt(i);
          Device[] peers;
          if (point == null)
          {
            peers = networkService.proximityConnection.discover(networkService.config.getDiscoveryRange());
          }
          else
          {
            peers = networkService.proximityConnection.discoverAt(point.pointId, (int) point.range);
          }
            
          // Store all found peers in the list of all known peers.
          for (int j = 0; j < peers.length; j++)
          {
            result.addElement(peers[j]);
          }
        }
      }
      catch (IOException exception)
      {
        // Peers found before the failure are still cached and published, and the heartbeat is
        // woken to restart the session.
        Logger.debug("NetworkService", "Failed to discover peers", exception);
        networkService.heartbeatWakeup.set(true);
      }

      // Convert found devices vector into device array and cache it;
      Device[] discovered = (Device[]) Vectors.toArray(result, new Device[result.size()]);
      synchronized (lock)
      {
        this.devices = discovered;
      }
      // Listeners are notified after every poll, even with an empty array.
      networkService.eventHandler.post(new DiscoveryNotifyTask(this, discovered));

      // Pause before the next poll.
      try
      {
        // DISCOVERY_INTERVAL is in seconds. For example, 10 sleeps for 10000 ms.
        Thread.sleep(networkService.config.getInt(AppConfig.DISCOVERY_INTERVAL) * 1000);
      }
      catch (InterruptedException exception)
      {
        return;
      }
    }
  }
}
