/*
 * Request event keyed ENABLE_REQUEST under the LOCATION source, holding a distance and an
 * interval. The src argument sets the event's own source, while the key's source stays LOCATION.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;

public final class EnableRequestEvent extends Event
{
	private float distance;
	private long interval;
	
	public EnableRequestEvent(float dist, long intv, EventSource src, int sessionId)
	  {
	    super(new EventKey(LocationEventType.ENABLE_REQUEST, EventSource.LOCATION), src, sessionId);
	    this.distance = dist;
	    this.interval = intv;
	  }
}
