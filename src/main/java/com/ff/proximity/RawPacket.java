/*
 * Pairs a device id with packet bytes. The constructor keeps the given array and getData returns
 * that same array without copying it.
 */
package com.ff.proximity;

/**
 * Packet bytes with a device id: the target when sending, the sender when receiving.
 */
public final class RawPacket
{
  private final String deviceId;
  private final byte[] data;

  public RawPacket(String deviceId, byte[] data)
  {
    this.deviceId = deviceId;
    this.data = data;
  }

  public String getDeviceId()
  {
    return deviceId;
  }

  public byte[] getData()
  {
    return data;
  }
}
