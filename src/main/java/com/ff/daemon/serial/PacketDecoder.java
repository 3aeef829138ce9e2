/*
 * Turns stored text back into a packet by unwrapping the Base64 and parsing the bytes with the
 * protocol decoder. Bad Base64 becomes an IOException, so callers catch only one exception type.
 */
package com.ff.daemon.serial;

import android.util.Base64;

import java.io.IOException;

/**
 * Reads what {@link PacketEncoder} wrote.
 */
public final class PacketDecoder
{
  private PacketDecoder()
  {
  }

  public static Object decode(String text) throws IOException
  {
    try
    {
      return com.ff.daemon.protocol.PacketDecoder.decode(Base64.decode(text, Base64.NO_WRAP));
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException("Not Base64: " + e.getMessage());
    }
  }
}
