/*
 * Holds a fixed session id given at construction; defaultConfig is a shared instance with session
 * 0.
 */
package com.telvotra.ppf.core;

public final class ServiceConfig implements ServiceContext
{
	public static final ServiceConfig defaultConfig = new ServiceConfig(0);

	private final int sessionId;

	public ServiceConfig(int sessionId)
	{
		this.sessionId = sessionId;
	}

	@Override
	public int getSessionId()
	{
		return sessionId;
	}
}
