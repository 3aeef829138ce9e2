/*
 * Keeps contacts in a private preferences file: the encoded contact under its id, and its privacy
 * JSON under "privacy:" plus the id. getContact decodes both parts and joins them. save writes
 * both in one commit and throws when the commit fails.
 */
package com.ff.model.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.json.JsonFormatException;
import com.base.json.JsonRecord;
import com.ff.daemon.serial.PacketDecoder;
import com.ff.daemon.serial.PacketEncoder;
import com.ff.daemon.serial.SerializableContact;
import com.ff.model.ContactModel;
import com.ff.model.ContactPrivacy;

import java.io.IOException;

/**
 * Contacts kept by id in the app's shared preferences: each contact in the serial encoding, its
 * privacy as JSON.
 */
public final class ContactStore
{
  private static final String PRIVACY = "privacy:";

  private final SharedPreferences preferences;

  public ContactStore(Context context)
  {
    preferences = context.getSharedPreferences("contacts", Context.MODE_PRIVATE);
  }

  /**
   * @return the stored contact, or a blank one with that id when none is stored.
   */
  public ContactModel getContact(String id) throws IOException
  {
    String contact = preferences.getString(id, null);
    String privacy = preferences.getString(PRIVACY + id, null);
    // With no stored contact, any privacy entry is ignored and a blank contact gets default
    // privacy; a stored contact without privacy comes back with null privacy.
    if (contact == null)
    {
      return new ContactModel(id, new ContactPrivacy());
    }
    try
    {
      return ((SerializableContact) PacketDecoder.decode(contact)).toContact(privacy == null ? null
          : ContactPrivacy.fromJson(new JsonRecord(privacy)));
    }
    catch (JsonFormatException e)
    {
      // A broken privacy record is reported as IOException, the same type a broken contact
      // encoding raises.
      throw new IOException("Bad privacy of contact " + id + ": " + e.getMessage());
    }
  }

  public void save(ContactModel contact) throws IOException
  {
    SharedPreferences.Editor editor = preferences.edit().putString(contact.getId(),
        PacketEncoder.encode(new SerializableContact(contact)));
    if (contact.getPrivacy() != null)
    {
      editor.putString(PRIVACY + contact.getId(), contact.getPrivacy().toJson().toString());
    }
    else
    {
      // Removing the key keeps an earlier privacy from coming back when the contact now has none.
      editor.remove(PRIVACY + contact.getId());
    }
    if (!editor.commit())
    {
      throw new IOException("Contact " + contact.getId() + " not saved");
    }
  }
}
