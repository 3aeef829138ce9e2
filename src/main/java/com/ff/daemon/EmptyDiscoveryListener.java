package com.ff.daemon;

import com.ff.daemon.protocol.Packet;
import com.ff.proximity.Device;

/*
 * Dummy discovery listener that handles nothing.
 */
public class EmptyDiscoveryListener implements NetworkListener {
	/**
	 * Dummy does nothing.
	 * 
	 * @see com.ff.daemon.NetworkListener#onDevicesDiscovered(com.ff.daemon.NetworkService, com.ff.proximity.Device[])
	 */
	@Override
	public void onDevicesDiscovered(NetworkService service, Device[] devices) {
	}
	
	/**
	 * Dummy does nothing.
	 * 
	 * @see com.ff.daemon.NetworkListener#onPacketReceived(com.ff.daemon.NetworkService, com.ff.proximity.Device, com.ff.daemon.protocol.Packet)
	 */
	@Override
	public boolean onPacketReceived(NetworkService service, Device sender, Packet packet) {
		// Returning false leaves the packet unclaimed, so PacketDispatchTask keeps offering it to
		// the listeners registered after this one.
		return false;
	}
}
