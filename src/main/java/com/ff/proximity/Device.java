/*
 * Immutable handle of a peer, identified only by its id string.
 */
package com.ff.proximity;

/**
 * A peer device known to the proximity server.
 */
public final class Device
{
  private final String id;

  public Device(String id)
  {
    this.id = id;
  }

  public String getId()
  {
    return id;
  }
}
