/*
 * Looks up the user's own contact in the app's contact store, using the device id from the app
 * config as the key.
 */
package com.ff.utils;

import com.base.logging.Logger;
import com.ff.ContactApplication;
import com.ff.model.ContactModel;
import com.ff.model.ContactPrivacy;

import java.io.IOException;

/**
 * The user's own contact, stored under the device id.
 */
public final class SelfContact
{
  private SelfContact()
  {
  }

  /**
   * @return the stored self contact, or a blank one when none is stored or it can't be read.
   */
  public static ContactModel get()
  {
    ContactApplication application = ContactApplication.getInstance();
    String id = application.getAppConfig().getDeviceId();
    try
    {
      return application.getContactStore().getContact(id);
    }
    catch (IOException e)
    {
      // A read failure is logged and replaced by a new contact with that id and default privacy,
      // so callers get a model back rather than an exception.
      Logger.error("SelfContact", "Failed to read the self contact", e);
      return new ContactModel(id, new ContactPrivacy());
    }
  }
}
