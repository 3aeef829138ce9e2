/*
 * Three shared event kinds, each usable as the kind of an EventKey.
 */
package com.telvotra.ppf.core;

/**
 * Event kinds that every module's handler sends.
 */
public enum EventCodes implements EventKind
{
	PASS_THROUGH, ERROR, STOP
}
