/*
 * Outgoing STOP_SCAN event from the LOCATION source. LocationHandler.disableLocation sends it with
 * the session id of the request it answers.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;

public final class LocationDisabledEvent extends Event {

	public LocationDisabledEvent(int sessionId)
	  {
	    super(new EventKey(LocationEventType.STOP_SCAN, EventSource.LOCATION), EventSource.LOCATION, sessionId);
	  }
}
