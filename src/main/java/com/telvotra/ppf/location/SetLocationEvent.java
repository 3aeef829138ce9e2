/*
 * Request event keyed SET_LOCATION under LOCATION that carries the GeoPoint to adopt. Its session
 * id is always 0, and src sets the event's own source.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;

public final class SetLocationEvent extends Event {

	private GeoPoint location;
	
	public SetLocationEvent(GeoPoint newLocation, EventSource src)
	  {
	    super(new EventKey(LocationEventType.SET_LOCATION, EventSource.LOCATION), src, 0);
	    this.location = newLocation;
	  }

	public GeoPoint getLocation() {
		return this.location;
	}
}
