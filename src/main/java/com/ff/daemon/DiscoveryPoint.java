/*
 * Immutable value naming a rendezvous point by its id together with its range.
 */
package com.ff.daemon;

/**
 * A rendezvous point where devices look for each other.
 */
public final class DiscoveryPoint
{
  public final String pointId;
  /** Range in metres. */
  public final double range;

  public DiscoveryPoint(String pointId, double range)
  {
    this.pointId = pointId;
    this.range = range;
  }
}
