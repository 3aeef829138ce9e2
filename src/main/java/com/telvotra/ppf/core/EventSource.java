/*
 * Names the modules; each one serves as the source half of an EventKey.
 */
package com.telvotra.ppf.core;

/**
 * The modules that send events.
 */
public enum EventSource
{
	CORE, LOCATION
}
