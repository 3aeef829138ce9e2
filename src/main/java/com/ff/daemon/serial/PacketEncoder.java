/*
 * Encodes a packet with the protocol encoder and wraps its bytes in Base64 without line breaks,
 * giving a single-line string that can be stored as text.
 */
package com.ff.daemon.serial;

import android.util.Base64;

import com.ff.daemon.protocol.Packet;

import java.io.IOException;

/**
 * Packets as text: the protocol's bytes in Base64.
 */
public final class PacketEncoder
{
  private PacketEncoder()
  {
  }

  public static String encode(Packet packet) throws IOException
  {
    return Base64.encodeToString(com.ff.daemon.protocol.PacketEncoder.encode(packet), Base64.NO_WRAP);
  }
}
