/*
 * Carries a received message and its sender's contact to the message notifier as a Runnable, so
 * the notification can be posted from one thread and shown on another.
 */
package com.ff.daemon;

import com.ff.model.ContactModel;

/**
 * Shows an incoming message's notification, on the main thread.
 */
final class IncomingMessageTask implements Runnable
{
  private final MessageNotifier notifier;
  private final ContactModel contact;
  private final String message;

  IncomingMessageTask(MessageNotifier notifier, ContactModel contact, String message)
  {
    this.notifier = notifier;
    this.contact = contact;
    this.message = message;
  }

  @Override
  public void run()
  {
    notifier.showNotification(contact, message);
  }
}
