package com.ff.daemon;

import com.base.concurrent.Signal;
import com.base.concurrent.Slave;
import com.base.concurrent.TaskQueue;
import com.base.location.LocationProvider;
import com.base.logging.Logger;
import com.base.net.ConnectivityMonitor;
import com.base.util.Checks;
import com.base.util.ListenerList;
import com.ff.config.AppConfig;
import com.ff.daemon.protocol.Packet;
import com.ff.daemon.protocol.PacketEncoder;
import com.ff.proximity.Device;
import com.ff.proximity.ProximityConnection;
import com.ff.proximity.RawPacket;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Network service for sending and receiving messages to and from peers.
 */
public final class NetworkService
{
  final ListenerList discoveryListeners = new ListenerList();
  final ListenerList statusListeners = new ListenerList();
  /**
   * Listener callbacks for received packets and discovery results run on this queue, not on the
   * receiver or discovery threads. start launches it and stop shuts it down.
   */
  final TaskQueue eventHandler = new TaskQueue(10, "Network Event Handler");

  /**
   * The heartbeat launches the packet sender when a session is established, and stops it and waits
   * for it when the session ends.
   */
  final TaskQueue packetSender = new TaskQueue(256, "Packet sender");
  final ReceiverSlave receiverSlave = new ReceiverSlave(this);
  final DiscoverySlave discoverySlave = new DiscoverySlave(this);
  final Vector slaves = new Vector();

  /**
   * discoveryWakeup cuts the heartbeat's reconnect pause short. heartbeatWakeup is set on receive
   * or discovery I/O failure and ends the current session.
   */
  final Signal discoveryWakeup = new Signal(false);
  final Signal heartbeatWakeup = new Signal(false);

  final LocationProvider locationProvider;
  final ConnectivityMonitor connectivityManager;

  final Object stateLock = new Object();
  /**
   * This reference is replaced, never mutated, under stateLock. start and stop read it while
   * holding the service monitor.
   */
  DaemonState state = new DaemonState(ServiceStatus.STOPPED, ConnectionStatus.DISCONNECTED);

  final ProximityConnection proximityConnection;
  final AppConfig config;
  final Vector extraDiscoveryPoints;

  /**
   * Constructs a network service from given location provider, connectivity manager, proximity
   * connection and local device configuration.
   * 
   * @param locationProvider
   *          {@link LocationProvider} that used by this device.
   * @param connectivityManager
   *          Connectivity manager.
   * @param proximityConnection
   *          Proximity connection.
   * @param config
   *          Local device configuration.
   * @param extraDiscoveryPoints
   *          list of extra "rendezvous" discovery points for attempting device discovery.
   */
  public NetworkService(LocationProvider locationProvider, ConnectivityMonitor connectivityManager,
      ProximityConnection proximityConnection, AppConfig config, Vector extraDiscoveryPoints)
  {
    Checks.notNull(connectivityManager, "Connectivity manager");
    Checks.notNull(proximityConnection, "Proximity connection");
    Checks.notNull(config, "Config");
    Checks.notNull(extraDiscoveryPoints, "Extra discovery points");

    this.locationProvider = locationProvider;
    this.connectivityManager = connectivityManager;
    this.proximityConnection = proximityConnection;
    this.config = config;
    this.extraDiscoveryPoints = extraDiscoveryPoints;
  }

  /**
   * Gets current state of the service.
   * 
   * @return Service state.
   */
  public final DaemonState getState()
  {
    synchronized (stateLock)
    {
      return state;
    }
  }

  /**
   * Registers service status listener.
   * 
   * @param listener
   *          Listener.
   */
  public final void addStatusListener(StatusListener listener)
  {
    synchronized (statusListeners)
    {
      statusListeners.add(StatusListener.class, listener);
    }
  }

  /**
   * Unregisters service status listener.
   * 
   * @param listener
   *          Listener.
   */
  public final void removeStatusListener(StatusListener listener)
  {
    synchronized (statusListeners)
    {
      statusListeners.remove(StatusListener.class, listener);
    }
  }

  /**
   * Registers network service listener.
   * 
   * @param listener
   *          Listener.
   */
  public final void addDiscoveryListener(NetworkListener listener)
  {
    discoveryListeners.add(NetworkListener.class, listener);
  }

  /**
   * Allows to enable or disable device discovery over the network.
   * 
   * @param enabled
   *          If [true] device discovery will be really executed, else no.
   */
  public final void setDiscoveryEnabled(boolean enabled)
  {
    // Discovery polls only while this signal is set. Clearing it makes the discovery loop block
    // before its next poll.
    discoverySlave.pollWakeup.set(enabled);
  }

  /**
   * Wakes up discovery.
   */
  public final synchronized void wakeDiscovery()
  {
    discoveryWakeup.set(true);
  }

  /**
   * Registers specified extra slave that will have its {@link Slave#launch()} and
   * {@link Slave#requestStop()} methods called on start and stop events correspondingly.
   * 
   * @param slave
   *          Extra slave.
   */
  public final void addSlave(Slave slave)
  {
    Checks.notNull(slave, "Extra slave");

    synchronized (slaves)
    {
      slaves.addElement(slave);
    }
  }

  private void setStatus(ServiceStatus status)
  {
    synchronized (stateLock)
    {
      // An unchanged status produces no new state and no notification.
      if (state.status == status)
      {
        return;
      }

      // Reset connection status in case of total stop
      state = status == ServiceStatus.PENDING_STOP ? new DaemonState(status, state.connection)
          : new DaemonState(status, ConnectionStatus.DISCONNECTED);
    }

    // Listeners are notified after stateLock is released, so a listener may call getState without
    // blocking on it.
    notifyStatusListeners();
  }

  /**
   * Updates connection status and notifies status listeners if it changed.
   * 
   * @param connection
   *          New connection status.
   */
  void setConnectionStatus(ConnectionStatus connection)
  {
    synchronized (stateLock)
    {
      if (state.connection == connection)
      {
        return;
      }

      state = new DaemonState(state.status, connection);
    }

    notifyStatusListeners();
  }

  /**
   * Starts daemon slaves and heartbeat.
   */
  public final synchronized void start()
  {
    // A repeated start does nothing. The status is set before the heartbeat launches, because
    // setStatus(STARTED) resets the connection to DISCONNECTED and would otherwise wipe a status
    // the heartbeat had already set.
    if (state.status != ServiceStatus.STARTED)
    {
      setStatus(ServiceStatus.STARTED);
      heartbeat.launch();
      eventHandler.launch();
    }
  }

  /**
   * Sends specified [packet] to specified [peer].
   * 
   * @param peer
   *          Target peer.
   * @param packet
   *          Data manager packet to send.
   */
  public final void sendPacket(Device peer, Packet packet)
  {
    // This only queues the packet. The caller does not wait for it to be sent.
    packetSender.post(new SendPacketTask(this, peer, packet));
  }

  /**
   * Serializes specified packet and sends it to specified peer over the proximity connection.
   * 
   * @param peer
   *          Target peer.
   * @param packet
   *          Packet to send.
   * @throws IOException
   *           If sending fails.
   */
  void transmitPacket(Device peer, Packet packet) throws IOException
  {
    byte[] data = PacketEncoder.encode(packet);
    Logger.mark(6);
    proximityConnection.send(new RawPacket(peer.getId(), data));
  }

  /**
   * Stops daemon slaves. Code should synchronizes on a network service to make this call coherent.
   */
  public final synchronized void stop()
  {
    // Only a started service is stopped. In any other status the call does nothing.
    if (state.status == ServiceStatus.STARTED)
    {
      // PENDING_STOP keeps the current connection status, so listeners still see it during
      // shutdown.
      setStatus(ServiceStatus.PENDING_STOP);

      eventHandler.shutdown(true);

      try
      {
        // Request the heartbeat to stop and wait until it does.
        heartbeat.requestStop();
        heartbeat.awaitTermination();
      }
      finally
      {
        // This is in finally so the service always ends STOPPED, with the connection reset to
        // DISCONNECTED, even if waiting for the heartbeat throws.
        setStatus(ServiceStatus.STOPPED);
      }
    }
  }

  void notifyStatusListeners()
  {
    synchronized (statusListeners)
    {
      // Callbacks run while holding the statusListeners lock, so adding or removing a listener on
      // another thread waits until notification finishes.
      Enumeration listeners = statusListeners.getListeners(StatusListener.class);
      while (listeners.hasMoreElements())
      {
        ((StatusListener) listeners.nextElement()).onStatusChanged();
      }
    }
  }

  /**
   * The heartbeat owns each session: it connects, launches the other slaves, and stops them once a
   * failure is signalled.
   */
  private Slave heartbeat = new HeartbeatSlave(this);
}
