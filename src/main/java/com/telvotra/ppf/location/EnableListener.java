/*
 * Listener that passes each event to enableLocation on the owning service's handler, cast to
 * LocationHandler, and returns that method's result.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventListener;

final class EnableListener implements EventListener
{

	private LocationService owner;

	EnableListener(LocationService service)
	{
	  this.owner = service;
	}

	@Override
	public final boolean onEvent(Event e)
	{
		return ((LocationHandler)this.owner.handler).enableLocation(e);
	}
}
