/*
 * Base for message notifiers that listen for received packets. onPacketReceived answers false for
 * anything but a text message. For a text message it looks up the sender's contact by device id,
 * calls onMessageReceived with that contact and the text, then answers true.
 */
package com.ff.daemon.notification;

import com.base.logging.Logger;
import com.ff.config.AppConfig;
import com.ff.daemon.EmptyDiscoveryListener;
import com.ff.daemon.NetworkService;
import com.ff.daemon.protocol.Packet;
import com.ff.daemon.protocol.TextMessagePacket;
import com.ff.model.ContactModel;
import com.ff.model.store.ContactStore;
import com.ff.proximity.Device;

import java.io.IOException;

/**
 * Claims text messages and hands on the sender's contact and the text; other packets stay
 * unclaimed.
 */
public abstract class BaseNotifier extends EmptyDiscoveryListener
{
  protected final ContactStore contactStore;
  protected final AppConfig config;

  protected BaseNotifier(ContactStore contactStore, AppConfig config)
  {
    this.contactStore = contactStore;
    this.config = config;
  }

  /**
   * A text message came from [contact].
   */
  protected abstract void onMessageReceived(ContactModel contact, String message);

  @Override
  public boolean onPacketReceived(NetworkService service, Device sender, Packet packet)
  {
    if (!(packet instanceof TextMessagePacket))
    {
      return false;
    }
    ContactModel contact;
    try
    {
      contact = contactStore.getContact(sender.getId());
    }
    catch (IOException e)
    {
      Logger.log("Notifier", 1, "Failed to read the sender's contact", e);
      // If the stored contact can't be read, a contact holding only the sender's id and no privacy
      // is used instead, so the message is still handed on.
      contact = new ContactModel(sender.getId(), null);
    }
    onMessageReceived(contact, ((TextMessagePacket) packet).getText());
    return true;
  }
}
