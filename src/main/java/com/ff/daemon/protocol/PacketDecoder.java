/*
 * Parses one packet from bytes: an unsigned type byte chooses the body reader, and the whole array
 * must be consumed. For example, the bytes 1, 0, 2, 'h', 'i' give a TextMessagePacket with the
 * text "hi". An empty or cut-short array ends in EOFException.
 */
package com.ff.daemon.protocol;

import com.ff.daemon.serial.SerializableContact;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PacketDecoder
{
  private PacketDecoder()
  {
  }

  /**
   * @throws IOException
   *           if [data] is no whole packet of a known type.
   */
  public static Packet decode(byte[] data) throws IOException
  {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    int type = in.readUnsignedByte();
    Packet packet;
    switch (type)
    {
    case TextMessagePacket.TYPE:
      packet = new TextMessagePacket(in.readUTF());
      break;
    case SerializableContact.TYPE:
      packet = SerializableContact.readBody(in);
      break;
    default:
      throw new IOException("Unknown packet type " + type);
    }
    // Extra bytes after a full body are refused, so a packet is accepted only when its length
    // matches exactly.
    if (in.available() > 0)
    {
      throw new IOException("Trailing bytes after packet");
    }
    return packet;
  }
}
