package com.ff.daemon;

import com.base.logging.Logger;
import com.ff.daemon.protocol.Packet;
import com.ff.daemon.protocol.PacketDecoder;
import com.ff.proximity.Device;
import com.ff.proximity.RawPacket;

import java.io.IOException;
import java.util.Enumeration;

/**
 * De-serializes incoming packet and notifies message stream listeners.
 */
final class PacketDispatchTask implements Runnable
{
  private ReceiverSlave receiverSlave;
  private RawPacket rawPacket;
  private Device device;

  /**
   * Constructs receiver data that should dispatch incoming packet to listeners.
   * 
   * @param receiverSlave
   *          Receiver responsible for the task.
   * @param rawPacket
   *          Raw packet that should be deserialized.
   * @param device
   *          Sender of the packet.
   */
  PacketDispatchTask(ReceiverSlave receiverSlave, RawPacket rawPacket, Device device)
  {
    this.receiverSlave = receiverSlave;
    this.rawPacket = rawPacket;
    this.device = device;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    Packet packet;
    try
    {
      // A packet that fails to decode is logged and dropped, and no listener sees it.
      packet = PacketDecoder.decode(rawPacket.getData());
    }
    catch (IOException e)
    {
      Logger.log("NetworkService", 1, "Failed to deserialize packet", e);
      return;
    }

    Enumeration listeners = receiverSlave.networkService.discoveryListeners.getListeners(NetworkListener.class);
    while (listeners.hasMoreElements())
    {
      NetworkListener listener =
          (NetworkListener) listeners.nextElement();
      try
      {
        // Returning true claims the packet and stops dispatch, so registration order decides which
        // listener handles it.
        if (listener.onPacketReceived(receiverSlave.networkService, device, packet))
        {
          break;
        }
      }
      catch (RuntimeException exception)
      {
        // A listener that throws does not claim the packet, and dispatch continues with the next
        // listener.
        Logger.log("NetworkService", 0, "RE while handling incoming packet", exception);
      }
    }
  }
}
