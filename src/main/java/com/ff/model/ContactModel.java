/*
 * Mutable contact record keyed by id. Text fields live in a hashtable where a missing key means
 * unset, so null values are never stored; the other values are plain fields. copy gives a separate
 * record that still shares the birthday and avatar objects. getChecksum folds everything the user
 * edits into one int, so two states of a contact can be compared.
 */
package com.ff.model;

import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A person's contact: text fields by key (see {@link ContactFields}), gender, birthday, Facebook
 * link, avatar and privacy.
 */
public final class ContactModel
{
  private final String id;
  private final Hashtable fields = new Hashtable();
  /** 0 male, 1 female, anything else unset. */
  private int gender = -1;
  private Date birthday;
  private String facebookId;
  private String facebookName;
  private byte[] avatar;
  private ContactPrivacy privacy;

  public ContactModel(String id, ContactPrivacy privacy)
  {
    this.id = id;
    this.privacy = privacy;
  }

  public String getId()
  {
    return id;
  }

  public ContactModel copy()
  {
    // Privacy is copied through its copy constructor, and the text values are immutable strings.
    // Birthday and avatar stay the same objects, so changing the Date or the array in place shows
    // in both records.
    ContactModel copy = new ContactModel(id, privacy == null ? null : new ContactPrivacy(privacy));
    copy.fields.putAll(fields);
    copy.gender = gender;
    copy.birthday = birthday;
    copy.facebookId = facebookId;
    copy.facebookName = facebookName;
    copy.avatar = avatar;
    return copy;
  }

  public String getField(String key)
  {
    return (String) fields.get(key);
  }

  /**
   * Sets a text field; null clears it.
   */
  public void setField(String key, String value)
  {
    if (value == null)
    {
      fields.remove(key);
    }
    else
    {
      fields.put(key, value);
    }
  }

  /**
   * Trims every text field and clears the blank ones.
   */
  public void normalize()
  {
    // Iterates over a copy of the table because setField removes entries during the loop; for
    // example, "  Ann " becomes "Ann" and "   " is removed.
    for (Enumeration keys = new Hashtable(fields).keys(); keys.hasMoreElements();)
    {
      String key = (String) keys.nextElement();
      String value = getField(key).trim();
      setField(key, value.length() == 0 ? null : value);
    }
  }

  public String getFirstName()
  {
    return getField("firstName");
  }

  public String getLastName()
  {
    return getField("lastName");
  }

  public String getNick()
  {
    return getField("nick");
  }

  public String getMobile()
  {
    return getField("mobile");
  }

  public String getEmail()
  {
    return getField("email");
  }

  public String getCity()
  {
    return getField("city");
  }

  public void setCity(String city)
  {
    setField("city", city);
  }

  public String getWebsite()
  {
    return getField("website");
  }

  public String getCountry()
  {
    return getField("country");
  }

  public int getGender()
  {
    return gender;
  }

  public void setGender(int gender)
  {
    this.gender = gender;
  }

  public Date getBirthday()
  {
    return birthday;
  }

  public void setBirthday(Date birthday)
  {
    this.birthday = birthday;
  }

  public String getFacebookId()
  {
    return facebookId;
  }

  public void setFacebookId(String facebookId)
  {
    this.facebookId = facebookId;
  }

  public String getFacebookName()
  {
    return facebookName;
  }

  public void setFacebookName(String facebookName)
  {
    this.facebookName = facebookName;
  }

  public byte[] getAvatar()
  {
    return avatar;
  }

  public void setAvatar(byte[] avatar)
  {
    this.avatar = avatar;
  }

  public int getAvatarChecksum()
  {
    // Hashes the bytes, not the array object, so two avatars with equal content give equal
    // checksums; no avatar gives 0.
    return avatar == null ? 0 : Arrays.hashCode(avatar);
  }

  public ContactPrivacy getPrivacy()
  {
    return privacy;
  }

  public void setPrivacy(ContactPrivacy privacy)
  {
    this.privacy = privacy;
  }

  /**
   * A checksum of everything the user edits: fields, gender, birthday, Facebook link, avatar and
   * privacy.
   */
  public int getChecksum()
  {
    // Fields enter through the hashtable's own hash, which doesn't depend on insertion order.
    // Privacy enters as its JSON text, whose keys ContactPrivacy keeps sorted, so equal flags give
    // equal checksums.
    return Arrays.hashCode(new Object[] { fields, Integer.valueOf(gender), birthday, facebookId,
        facebookName, Integer.valueOf(getAvatarChecksum()), privacy == null ? null : privacy.toJson().toString() });
  }
}
