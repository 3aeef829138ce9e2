/*
 * A location disable request. The src argument becomes the event's source object and is not part
 * of its key.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;

public final class DisableRequestEvent extends Event
{
	public DisableRequestEvent(EventSource src, int sessionId)
	{
		// Keyed like EnableRequestEvent: the pair LocationService registers under.
		super(new EventKey(LocationEventType.DISABLE_REQUEST, EventSource.LOCATION), src, sessionId);
	}
}
