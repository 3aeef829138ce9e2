/*
 * Wire and storage form of a contact. writeBody writes the id, the value of every ContactFields
 * key in the keys' order, the gender, the birthday, both Facebook values and the avatar. readBody
 * reads them back in the same order, so the two must change together, and reordering the field
 * keys makes contacts stored earlier read wrong. Privacy is not written; toContact attaches it to
 * a copy.
 */
package com.ff.daemon.serial;

import com.ff.daemon.protocol.Packet;
import com.ff.model.ContactFields;
import com.ff.model.ContactModel;
import com.ff.model.ContactPrivacy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A contact as a packet: id, fields, gender, birthday, Facebook link and avatar; privacy is kept
 * apart.
 */
public final class SerializableContact extends Packet
{
  public static final int TYPE = 2;

  private final ContactModel contact;

  public SerializableContact(ContactModel contact)
  {
    // Holds a copy, so later field changes on the caller's contact don't reach the packet; the
    // birthday and avatar objects are still the caller's own.
    this.contact = contact.copy();
  }

  /**
   * @return the contact, with [privacy].
   */
  public ContactModel toContact(ContactPrivacy privacy)
  {
    ContactModel copy = contact.copy();
    copy.setPrivacy(privacy);
    return copy;
  }

  @Override
  protected int getType()
  {
    return TYPE;
  }

  @Override
  protected void writeBody(DataOutputStream out) throws IOException
  {
    out.writeUTF(contact.getId());
    String[] keys = ContactFields.keys();
    for (int i = 0; i < keys.length; i++)
    {
      writeString(out, contact.getField(keys[i]));
    }
    out.writeInt(contact.getGender());
    // Long.MIN_VALUE marks a missing birthday, and readBody turns it back into null.
    out.writeLong(contact.getBirthday() == null ? Long.MIN_VALUE : contact.getBirthday().getTime());
    writeString(out, contact.getFacebookId());
    writeString(out, contact.getFacebookName());
    byte[] avatar = contact.getAvatar();
    // Length -1 marks no avatar, so an empty avatar of length 0 reads back as an empty array, not
    // as null.
    out.writeInt(avatar == null ? -1 : avatar.length);
    if (avatar != null)
    {
      out.write(avatar);
    }
  }

  /**
   * Reads what {@link #writeBody} wrote.
   */
  public static SerializableContact readBody(DataInputStream in) throws IOException
  {
    ContactModel contact = new ContactModel(in.readUTF(), null);
    String[] keys = ContactFields.keys();
    for (int i = 0; i < keys.length; i++)
    {
      contact.setField(keys[i], readString(in));
    }
    contact.setGender(in.readInt());
    long birthday = in.readLong();
    contact.setBirthday(birthday == Long.MIN_VALUE ? null : new Date(birthday));
    contact.setFacebookId(readString(in));
    contact.setFacebookName(readString(in));
    int length = in.readInt();
    if (length >= 0)
    {
      byte[] avatar = new byte[length];
      in.readFully(avatar);
      contact.setAvatar(avatar);
    }
    return new SerializableContact(contact);
  }

  /**
   * Writes a presence flag, then the string only when it is present: null writes one false byte,
   * while "Ann" writes true, a two-byte length of 3 and the three characters.
   */
  private static void writeString(DataOutputStream out, String value) throws IOException
  {
    out.writeBoolean(value != null);
    if (value != null)
    {
      out.writeUTF(value);
    }
  }

  private static String readString(DataInputStream in) throws IOException
  {
    return in.readBoolean() ? in.readUTF() : null;
  }
}
