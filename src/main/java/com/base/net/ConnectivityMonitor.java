/*
 * Single-method contract for asking whether a network connection is up.
 */
package com.base.net;

/**
 * Tells whether the device has a network connection; {@link NetworkChecker} is the one that asks
 * Android.
 */
public interface ConnectivityMonitor
{
  boolean isConnected();
}
