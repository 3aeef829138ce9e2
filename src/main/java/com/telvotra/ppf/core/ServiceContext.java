/*
 * Supplies the session id that a module reports through getSessionId.
 */
package com.telvotra.ppf.core;

/**
 * What a module is created with.
 */
public interface ServiceContext
{
	int getSessionId();
}
