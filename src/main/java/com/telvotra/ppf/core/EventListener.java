/*
 * A callback for dispatched events, which returns whether it handled the event.
 */
package com.telvotra.ppf.core;

public interface EventListener
{
	/**
	 * @return true when the event was handled.
	 */
	boolean onEvent(Event e);
}
