/*
 * An event value made of a key, a source object and a session id.
 */
package com.telvotra.ppf.core;

public class Event
{
	private final EventKey key;
	private final Object source;
	private final int sessionId;

	public Event(EventKey key, Object src, int sessionId)
	{
		this.key = key;
		this.source = src;
		this.sessionId = sessionId;
	}

	public EventKey getKey()
	{
		return key;
	}

	public int getSessionId()
	{
		return sessionId;
	}

	@Override
	public boolean equals(Object o)
	{
		// The getClass comparison means a subclass event never equals a plain Event that has the
		// same fields.
		if (o == null || getClass() != o.getClass())
			return false;
		Event other = (Event) o;
		return key.equals(other.key) && java.util.Objects.equals(source, other.source) && sessionId == other.sessionId;
	}

	@Override
	public int hashCode()
	{
		// The source is left out of the hash; this stays consistent with equals, because equal
		// events share their key and session id.
		return key.hashCode() * 31 + sessionId;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " [key=" + key + ", src=" + source + ", sessionId=" + sessionId + "]";
	}
}
