/*
 * Listener that passes each event to disableLocation on the owning service's handler, cast to
 * LocationHandler, and returns that method's result.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventListener;

final class DisableListener implements EventListener {

	private LocationService owner;

	DisableListener (LocationService service)
	{
	  this.owner = service;
	}
	
	@Override
	public final boolean onEvent(Event e)
	{
		return ((LocationHandler)this.owner.handler).disableLocation(e);
	}
}
