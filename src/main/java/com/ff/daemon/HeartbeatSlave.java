/*
 * Keeps a proximity session alive for the network service. It connects and determines the
 * location, then launches the packet sender, receiver, discovery and extra slaves and blocks until
 * one of them sets heartbeatWakeup. It then stops those slaves in reverse launch order, closes the
 * connection and starts over until a stop is requested. A failed connect publishes LOCATION_ERROR
 * or NETWORK_ERROR, closes the connection and waits for the reconnect interval or a
 * discoveryWakeup before retrying.
 */
package com.ff.daemon;

import com.base.concurrent.Slave;
import com.base.location.LocationException;
import com.base.logging.Logger;
import com.ff.config.AppConfig;

import java.io.IOException;
import java.util.Enumeration;

final class HeartbeatSlave extends Slave
{
  private NetworkService networkService;
  
  /**Constructs heartbeat slave.
   * @param networkService Network service owning the slave.
   */
  public HeartbeatSlave(NetworkService networkService)
	{
	  super("Heartbeat");
	  this.networkService = networkService;
	}
  
  @Override
  public final void run()
  {
    while (!isStopRequested())
    {
      // Retries until a session is established, which breaks out below, or until an interrupt ends
      // the slave.
      while (true)
      {
        boolean establishedSession = false;
        try
        {
          try
          {
            networkService.setConnectionStatus(ConnectionStatus.CONNECTING);

            networkService.proximityConnection.connect();

            networkService.setConnectionStatus(ConnectionStatus.LOCATING);

            // Disabled location is raised as a LocationException so it takes the LOCATION_ERROR
            // path rather than the network one.
            if (!networkService.locationProvider.isEnabled())
            {
              throw new LocationException("Location providers are disabled");
            }

            for (int attempt = 0;; attempt++)
            {
              try
              {
                // Determine current location.
                networkService.proximityConnection.updateLocation();
                break;
              }
              catch (LocationException failure)
              {
                Logger.log("NetworkService", 2, "Failed to determine location within one minute", failure);

                // Prevent infinite loop.
                if (attempt > 15)
                {
                  // Attempts count from 0, so the 17th failure (attempt 16) gives up; each of the
                  // 16 failures before it notifies status listeners with onLocationFailed.
                  throw new LocationException("Failed to determine location - big timeout");
                }

                // Holding the statusListeners lock matches addStatusListener and
                // removeStatusListener, which change the list under the same lock.
                synchronized (networkService.statusListeners)
                {
                  Enumeration listeners = networkService.statusListeners.getListeners(StatusListener.class);
                  while (listeners.hasMoreElements())
                  {
                    ((StatusListener) listeners.nextElement()).onLocationFailed();
                  }
                }
              }
            }

            networkService.setConnectionStatus(ConnectionStatus.CONNECTED);

            establishedSession = true;
            break;
          }
          catch (LocationException locationException)
          {
            networkService.setConnectionStatus(ConnectionStatus.LOCATION_ERROR);
          }
          catch (IOException ioException)
          {
            // Some transmission error has occured; retry after a pause.
            Logger.log("NetworkService", 1, "Failed to connect", ioException);

            networkService.setConnectionStatus(ConnectionStatus.NETWORK_ERROR);
          }
          
          // Any failed step may leave a partly opened connection, so it is closed before waiting.
          if (!establishedSession)
          {
            try
            {
              networkService.proximityConnection.close();
            }
            catch (IOException exception)
            {
              Logger.log("NetworkService", 2, "Failed to close proximity connection", exception);
            }

            // RECONNECT_INTERVAL is in seconds; for example, 30 gives a 30000 ms wait per round.
            int timeout = networkService.config.getInt(AppConfig.RECONNECT_INTERVAL) * 1000;
            // Wait for timeout or wakeup; keep waiting while there is no connectivity.
            do
            {
              // True means discoveryWakeup was set, as wakeDiscovery does; it is cleared so the
              // next failure waits again, and the retry starts at once whatever the connectivity.
              if (networkService.discoveryWakeup.awaitTimeout(timeout))
              {
                networkService.discoveryWakeup.set(false);
                break;
              }
            } while (!networkService.connectivityManager.isConnected());
          }
        }
        catch (InterruptedException interruptException)
        {
          return;
        }
      }

      // Mask previous wakeups.
      networkService.heartbeatWakeup.set(false);

      // Start all services.
      networkService.packetSender.launch();
      networkService.receiverSlave.launch();
      networkService.discoverySlave.launch();
      synchronized (networkService.slaves)
      {
        // Extra slaves added by addSlave launch after the built-in ones, under the same lock
        // addSlave uses.
        for (int i = 0; i < networkService.slaves.size(); i++)
        {
          ((Slave) networkService.slaves.elementAt(i)).launch();
        }
      }
            
      try
      {
        // Wait until a service reports a failure.
        networkService.heartbeatWakeup.await();

        // Reached only when a slave reported a failure, such as ReceiverSlave or DiscoverySlave
        // hitting an IOException; an interrupt skips it.
        networkService.setConnectionStatus(ConnectionStatus.NETWORK_ERROR);

        Logger.info("NetworkService", "Proximity connection is destructed, stopping network service");
      }
      catch (InterruptedException e)
      {
        // Services are stopped and the connection is closed below.
      }
      finally
      {
        // Stop and join all services.
        synchronized (networkService.slaves)
        {
          // Each slave is asked to stop and awaited before the next one, so extra slaves are gone
          // before discovery, receiver and the packet sender are stopped.
          for (int i = 0; i < networkService.slaves.size(); i++)
          {
            Slave slave = (Slave) networkService.slaves.elementAt(i);
            slave.requestStop();
            slave.awaitTermination();
          }
        }

        networkService.discoverySlave.requestStop();
        networkService.discoverySlave.awaitTermination();

        networkService.receiverSlave.requestStop();
        networkService.receiverSlave.awaitTermination();
        
        // Stop packet sender and wait until its current packet is sent.
        networkService.packetSender.shutdown(true);
      }

      // Ensure connection is dropped even in case of other disconnection reasons.
      try
      {
        networkService.proximityConnection.close();
      }
      catch (IOException e)
      {
        Logger.logThrowable("NetworkService", 1, e);
      }
    }
  }
	
}
