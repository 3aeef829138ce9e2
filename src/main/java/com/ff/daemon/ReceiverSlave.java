/*
 * Reads raw packets from the proximity connection in a loop, resolves each sender to a Device and
 * posts a PacketDispatchTask to the event handler for decoding and delivery to listeners. A
 * receive failure sets heartbeatWakeup and ends the slave, which makes the heartbeat tear the
 * session down and reconnect.
 */
package com.ff.daemon;

import com.base.concurrent.Slave;
import com.base.logging.Logger;
import com.ff.proximity.Device;
import com.ff.proximity.RawPacket;

import java.io.IOException;

/**
 * ReceiverSlave receives packets from the proximity connection and dispatches them to listeners.
 */
final class ReceiverSlave extends Slave
{
  final NetworkService networkService;

  /**
   * Constructs receiver slave.
   * 
   * @param networkService
   *          Network service owning the slave.
   */
  public ReceiverSlave(NetworkService networkService)
  {
    super("Reciever Slave");
    this.networkService = networkService;
  }

  /**
   * Receives packets and invokes appropriate packet handlers.
   * 
   * @see com.base.concurrent.Slave#run()
   */
  @Override
  public final void run()
  {
	  while (!isStopRequested())
	  {
		  try
		  {
			  RawPacket packet = networkService.proximityConnection.receive();
			  
			  Logger.mark(6);
			  String sourceName = packet.getDeviceId();
			  // The sender is resolved in order: discovery cache, then a lookup over the
			  // connection, then a bare Device holding only the id.
			  Device source = networkService.discoverySlave.findDevice(sourceName);
			  
			  if(source == null) {
				  Logger.warn("NetworkService", "Unknown device id ("+sourceName+")");
				  
				  try {
					  source = networkService.proximityConnection.lookupDevice(sourceName);
					  
				  } catch (IOException exc) {
					  // A lookup failure is only logged; unlike a receive failure it does not end
					  // the slave.
					  Logger.log("NetworkService", 2, "Failed to clarify device information", exc); 
					 
				  }
				  
				  if(source == null){
					  source = new Device(sourceName);
				  }
			  }

			  networkService.eventHandler.post(new PacketDispatchTask(this,packet,source));
		  } catch (IOException exception)
		  {
			  Logger.logThrowable("NetworkService", 1, exception);
			  // After signalling, the slave returns and leaves stopping the other slaves and
			  // closing the connection to the heartbeat.
			  networkService.heartbeatWakeup.set(true);
			  return;
		  }
	  }
  }
}
