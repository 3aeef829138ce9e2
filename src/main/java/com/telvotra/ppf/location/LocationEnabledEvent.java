/*
 * Outgoing START_SCAN event from the LOCATION source. LocationHandler.enableLocation sends it with
 * the session id of the request it answers.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;

public final class LocationEnabledEvent extends Event {

	public LocationEnabledEvent(int sessionId)
	  {
	    super(new EventKey(LocationEventType.START_SCAN, EventSource.LOCATION), EventSource.LOCATION, sessionId);
	  }
}
