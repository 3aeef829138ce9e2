package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventListener;

final class SetLocationListener implements EventListener
{
	private LocationService owner;

	SetLocationListener(LocationService locationService)
	{
		this.owner = locationService;
	}

	@Override
	public final boolean onEvent(Event e)
	{
		// The cast holds because LocationService assigns a LocationHandler to handler before
		// registering this listener.
		return ((LocationHandler)owner.handler).setLocation(e);
	}
		
}
