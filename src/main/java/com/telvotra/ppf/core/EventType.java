/*
 * A base for event types built by subclasses, holding a code, a description and flags. Its string
 * form is the description alone.
 */
package com.telvotra.ppf.core;

public class EventType
{
	private final int code;
	private final String description;
	private final byte flags;

	protected EventType(int code, String description, byte flags)
	{
		this.code = code;
		this.description = description;
		this.flags = flags;
	}

	@Override
	public String toString()
	{
		return description;
	}
}
