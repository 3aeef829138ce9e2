/*
 * Fixed list of text field keys. Its order is the order in which SerializableContact writes them,
 * and keys returns a copy so callers can't change the list.
 */
package com.ff.model;

/**
 * Keys of a contact's text fields.
 */
public final class ContactFields
{
  private static final String[] KEYS = { "firstName", "lastName", "nick", "mobile", "email", "city", "country",
      "website" };

  private ContactFields()
  {
  }

  public static String[] keys()
  {
    return KEYS.clone();
  }
}
