/*
 * Queued task that sends one packet through the network service. A send that fails with
 * IOException is logged with the peer's id and dropped without retry, so the failure never escapes
 * run.
 */
package com.ff.daemon;

import com.base.logging.Logger;
import com.ff.daemon.protocol.Packet;
import com.ff.proximity.Device;

import java.io.IOException;

/**
 * Sends one packet to a peer on the packet sender queue.
 */
final class SendPacketTask implements Runnable
{
  private final NetworkService networkService;
  private final Device peer;
  private final Packet packet;

  SendPacketTask(NetworkService networkService, Device peer, Packet packet)
  {
    this.networkService = networkService;
    this.peer = peer;
    this.packet = packet;
  }

  @Override
  public final void run()
  {
    try
    {
      networkService.transmitPacket(peer, packet);
    }
    catch (IOException e)
    {
      Logger.log("NetworkService", 1, "Failed to send packet to " + peer.getId(), e);
    }
  }
}
