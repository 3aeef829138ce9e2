/*
 * An immutable map key that pairs an event kind with a module source.
 */
package com.telvotra.ppf.core;

/**
 * What a listener is registered under: an event kind and the module that is its source.
 */
public final class EventKey
{
	private final EventKind kind;
	private final EventSource source;

	public EventKey(EventKind kind, EventSource source)
	{
		this.kind = kind;
		this.source = source;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof EventKey))
			return false;
		EventKey other = (EventKey) o;
		// The kind must not be null, or both equals and hashCode throw. A null source is allowed
		// and matches only another null source.
		return kind.equals(other.kind) && java.util.Objects.equals(source, other.source);
	}

	@Override
	public int hashCode()
	{
		return 31 * kind.hashCode() + java.util.Objects.hashCode(source);
	}

	@Override
	public String toString()
	{
		return kind + "/" + source;
	}
}
