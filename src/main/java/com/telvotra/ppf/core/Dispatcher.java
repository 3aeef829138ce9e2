/*
 * The contract for registering listeners by key, dispatching events and reporting a session id.
 */
package com.telvotra.ppf.core;

/**
 * Routes events to the listeners registered under their keys.
 */
public interface Dispatcher
{
	void register(EventKey key, EventListener listener);

	void dispatch(Event e);

	int getSessionId();
}
