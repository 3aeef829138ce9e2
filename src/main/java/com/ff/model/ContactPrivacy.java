/*
 * Sharing flags of a contact, kept as an enabled flag plus a sorted map that holds only the shared
 * keys. The sorted map makes toJson list the keys in the same order whenever the flags are equal,
 * and fromJson rebuilds the flags from such a record.
 */
package com.ff.model;

import com.base.json.JsonRecord;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Which of a contact's fields are shared with others. A new one is enabled and shares the nick
 * alone.
 */
public final class ContactPrivacy
{
  private static final String ENABLED = "enabled";

  private boolean enabled = true;
  private final TreeMap shared = new TreeMap();

  public ContactPrivacy()
  {
    shared.put("nick", Boolean.TRUE);
  }

  /**
   * Copies the flags into a new map, so changes to the copy leave the original alone;
   * ContactModel.copy uses this constructor.
   */
  ContactPrivacy(ContactPrivacy other)
  {
    enabled = other.enabled;
    shared.putAll(other.shared);
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public void setShared(String key, boolean isShared)
  {
    // Only shared keys are kept, so equal flags give equal JSON and checksums.
    if (isShared)
    {
      shared.put(key, Boolean.TRUE);
    }
    else
    {
      shared.remove(key);
    }
  }

  public boolean isShared(String key)
  {
    return Boolean.TRUE.equals(shared.get(key));
  }

  /**
   * The flags as JSON, keys in order: "enabled" and one flag per field.
   */
  public JsonRecord toJson()
  {
    JsonRecord record = new JsonRecord();
    record.put(ENABLED, enabled);
    for (Iterator entries = shared.entrySet().iterator(); entries.hasNext();)
    {
      Map.Entry entry = (Map.Entry) entries.next();
      record.put((String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
    }
    return record;
  }

  public static ContactPrivacy fromJson(JsonRecord record)
  {
    ContactPrivacy privacy = new ContactPrivacy();
    // Clears the default nick entry first, so nick is shared only if the record says so. Keys set
    // to false are dropped by setShared, and a record without "enabled" leaves it true.
    privacy.shared.clear();
    for (Iterator keys = record.keys(); keys.hasNext();)
    {
      String key = (String) keys.next();
      if (key.equals(ENABLED))
      {
        privacy.enabled = record.getBoolean(key);
      }
      else
      {
        privacy.setShared(key, record.getBoolean(key));
      }
    }
    return privacy;
  }
}
