/*
 * Base for handlers that share one Dispatcher. Each notify method answers an event by dispatching
 * a new CORE-sourced event with the dispatcher's session id and returns true. The incoming event's
 * contents are never read.
 */
package com.telvotra.ppf.core;

public abstract class BaseHandler
{
	protected Dispatcher dispatcher;

	public BaseHandler(Dispatcher dispatcher)
	{
		this.dispatcher = dispatcher;
	}

	public boolean passThroughRequest(Event e)
	{
		dispatcher.dispatch(new Event(new EventKey(EventCodes.PASS_THROUGH, EventSource.CORE),dispatcher.getSessionId(),0));
		return true;
	}
	
	public boolean notifyError(Event e)
	{
		dispatcher.dispatch(new Event(new EventKey(EventCodes.ERROR, EventSource.CORE),dispatcher.getSessionId(),0));
		return true;
	}
	
	public boolean notifyStop(Event e)
	{
		dispatcher.dispatch(new Event(new EventKey(EventCodes.STOP, EventSource.CORE),dispatcher.getSessionId(),0));
		return true;
	}
	
	
}
