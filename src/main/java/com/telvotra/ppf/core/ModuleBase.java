/*
 * Keeps a map from EventKey to a list of listeners. register adds a listener under the module's
 * lock. dispatch copies the matching list under that same lock, then calls each listener outside
 * it. The session id comes from the ServiceContext passed to the constructor.
 */
package com.telvotra.ppf.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A module: a dispatcher that hands each event to the listeners registered under its key.
 */
public abstract class ModuleBase implements Dispatcher
{
	/**
	 * The module's handler, which its listeners call.
	 */
	public BaseHandler handler;

	private final ServiceContext context;
	private final EventSource source;
	private final Map<EventKey, List<EventListener>> listeners = new HashMap<EventKey, List<EventListener>>();

	protected ModuleBase(ServiceContext context, EventSource source)
	{
		this.context = context;
		this.source = source;
	}

	@Override
	public synchronized void register(EventKey key, EventListener listener)
	{
		List<EventListener> list = listeners.get(key);
		if (list == null)
		{
			list = new ArrayList<EventListener>();
			listeners.put(key, list);
		}
		// Duplicates are kept, so a listener registered twice under one key is called twice.
		list.add(listener);
	}

	@Override
	public void dispatch(Event e)
	{
		List<EventListener> list;
		synchronized (this)
		{
			// The copy lets a listener register or dispatch from inside onEvent without holding
			// the lock and without changing the list being iterated.
			list = listeners.containsKey(e.getKey()) ? new ArrayList<EventListener>(listeners.get(e.getKey())) : null;
		}
		if (list == null)
		{
			Logger.getInstance().debug(source, "No listener for " + e);
			return;
		}
		for (EventListener listener : list)
		{
			// Every listener runs in registration order, whatever onEvent returns; an exception
			// from one stops the rest.
			listener.onEvent(e);
		}
	}

	@Override
	public int getSessionId()
	{
		return context.getSessionId();
	}
}
