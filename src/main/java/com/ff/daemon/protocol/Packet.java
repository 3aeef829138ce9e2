/*
 * Base of every wire packet: each subclass gives a one-byte type code and writes its own body.
 */
package com.ff.daemon.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet that peers exchange; {@link PacketEncoder} writes its type, then its body.
 */
public abstract class Packet
{
  protected abstract int getType();

  protected abstract void writeBody(DataOutputStream out) throws IOException;
}
