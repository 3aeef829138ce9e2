package com.telvotra.ppf.core;

/**
 * The kind half of an EventKey: EventCodes and the modules' event types.
 */
public interface EventKind
{
}
