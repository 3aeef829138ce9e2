package com.ff.daemon;

import com.ff.daemon.protocol.Packet;
import com.ff.proximity.Device;

/**
 * Listener of network service events.
 */
public interface NetworkListener
{
  /**
   * Called when another bunch of devices is discovered.
   * 
   * @param service
   *          Network service.
   * @param peers
   *          All discovered peers.
   */
  void onDevicesDiscovered(NetworkService service, Device[] peers);

  /**
   * Called when packe is received from other peers.
   * 
   * @param service
   *          Network service.
   * @param sender
   *          Identifier of the device that sent the packet.
   * @param packet
   *          Received packet.
   * @return [true] declare this packet as handled. In this case no other listeners would be called
   *         for this packet. [false] - notify next registered listener. You must proceed. And you
   *         must return [false] only if other listeners must receive this packet.
   */
  boolean onPacketReceived(NetworkService service, Device sender, Packet packet);
}
