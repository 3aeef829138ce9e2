/*
 * Text message packet of type 1. Its body is the text in DataOutputStream's UTF form: a two-byte
 * length, then the encoded text, so a text over 65535 encoded bytes can't be written.
 */
package com.ff.daemon.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A text message from one user to another.
 */
public final class TextMessagePacket extends Packet
{
  static final int TYPE = 1;

  private final String text;

  public TextMessagePacket(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  @Override
  protected int getType()
  {
    return TYPE;
  }

  @Override
  protected void writeBody(DataOutputStream out) throws IOException
  {
    out.writeUTF(text);
  }
}
