/*
 * Listener for location requests: it ignores the event's contents, calls emitLocation on the
 * owning service's handler cast to LocationHandler, and returns the result.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventListener;

final class LocationRequestListener implements EventListener {
	private LocationService owner;

	LocationRequestListener (LocationService service)
	{
	  this.owner = service;
	}

	@Override
	public final boolean onEvent(Event e)
	{
		return ((LocationHandler)this.owner.handler).emitLocation();
	}
}
