/*
 * A single shared logger that prints lines to standard error, prefixed with E/ or D/ and the
 * source.
 */
package com.telvotra.ppf.core;

/**
 * The library's log, written to standard error.
 */
public final class Logger
{
	/**
	 * It is created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final Logger instance = new Logger();

	public static Logger getInstance()
	{
		return instance;
	}

	public void error(EventSource src, String message)
	{
		System.err.println("E/" + src + ": " + message);
	}

	public void debug(EventSource src, String message)
	{
		System.err.println("D/" + src + ": " + message);
	}
}
