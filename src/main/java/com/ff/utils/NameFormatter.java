/*
 * Picks a display name through a fixed fallback order, joining and trimming the name parts when
 * there is no nick.
 */
package com.ff.utils;

import com.base.text.StringChecks;
import com.ff.model.ContactModel;

/**
 * A contact's display name: the nick, else first and last name, else the id.
 */
public class NameFormatter
{
  public String format(ContactModel contact)
  {
    if (!StringChecks.isEmpty(contact.getNick()))
    {
      return contact.getNick();
    }
    // Null parts become empty, so first "Mother" with no last name gives "Mother ", which trims to
    // "Mother". With both parts missing the result is empty, and the id is returned instead.
    String name = ((contact.getFirstName() == null ? "" : contact.getFirstName()) + " "
        + (contact.getLastName() == null ? "" : contact.getLastName())).trim();
    return name.length() > 0 ? name : contact.getId();
  }
}
