package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;

public final class LocationDataEvent extends Event
{
	private GeoPoint location;

	/**
	 * This event includes the current location of the device.
	 * @param devLoc
	 *            the current location of the device.
	 */
	public LocationDataEvent(GeoPoint devLoc, int sessionId)
	{
		super(new EventKey(LocationEventType.LOCATION_DATA, EventSource.LOCATION), EventSource.LOCATION, sessionId);
		// A null devLoc leaves location null, so getLocation may return null.
		if(devLoc != null)
		{
			this.location = devLoc;
		}
	}

	/**
	 * Returns location related to the event.
	 * @return location related to the event.
	 */
	public GeoPoint getLocation()
	{
		return this.location;
	}

	/**
	 * Tests this event for equality with o, using the base event comparison.
	 * 
	 * @param o
	 *            the object we are comparing
	 * @return true if this object equals o, and false otherwise
	 */
	@Override
	public final boolean equals(Object o)
	{
		// The location is not compared; equality is whatever Event defines.
		return super.equals(o);
	}

	/**
	 * Returns a string representation for this location event.
	 * 
	 * @return a String which represents this event.
	 */
	@Override
	public final String toString()
	{
		return "LocationServiceDataEvent [devLoc=" + this.location + ", sessionId=" + getSessionId() +  "]";
	}

}
