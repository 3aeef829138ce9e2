/*
 * Turns a packet into bytes: its type as one byte, then its body. writeByte keeps only the low
 * eight bits, so type codes must stay within 0 to 255 for the decoder to read them back.
 */
package com.ff.daemon.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketEncoder
{
  private PacketEncoder()
  {
  }

  public static byte[] encode(Packet packet) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(packet.getType());
    packet.writeBody(out);
    out.flush();
    return bytes.toByteArray();
  }
}
