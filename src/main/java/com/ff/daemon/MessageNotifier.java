package com.ff.daemon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.base.util.Checks;
import com.ff.activities.SendTextMessageActivity;
import com.ff.config.AppConfig;
import com.ff.daemon.notification.BaseNotifier;
import com.ff.model.ContactModel;
import com.ff.model.store.ContactStore;
import com.ff.tracking.EventTracker;
import com.ff.utils.NameFormatter;
import com.smaartfriendfinder.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

/**
 * MessageNotifier displays notifications about new messages in the status bar.
 */
public final class MessageNotifier extends BaseNotifier
{
  final Random random = new Random();

  /**
   * onMessageReceived may run on any thread. The work for each message is posted to the main
   * looper instead.
   */
  private final Handler uiHandler = new Handler(Looper.getMainLooper());

  final Context context;
  final NameFormatter nameFormatter;

  /**
   * Constructs a message notifier is to show notifications about new messages.
   * 
   * @param contactStore
   *          Contact store.
   * @param nameFormatter
   *          Display name formatter.
   * @param config
   *          Configuration of the device.
   * @param context
   *          Context current activity.
   */
  public MessageNotifier(ContactStore contactStore, NameFormatter nameFormatter,
      AppConfig config, Context context)
  {
    super(contactStore, config);

    Checks.notNull(context, "Context");
    Checks.notNull(nameFormatter, "Display name formatter");

    this.context = context;
    this.nameFormatter = nameFormatter;
  }

  /**
   * Shows status bar notification about incoming message.
   * 
   * @param contact
   *          Sender of the message.
   * @param message
   *          Message text.
   */
  void showNotification(ContactModel contact, String message)
  {
    String senderName = nameFormatter.format(contact);
    // A fresh random id gives each message its own notification. If an id repeats, the earlier
    // notification is replaced.
    int notificationId = random.nextInt();

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.message_notification);
    views.setTextViewText(R.id.textSender, senderName);
    views.setTextViewText(R.id.textMessage, message);
    views.setTextViewText(R.id.textTime, DateFormat.getTimeInstance().format(new Date()));

    Intent intent = SendTextMessageActivity.createIntent(context, contact);
    // The extra key must match the one the receiving activity reads.
    intent.putExtra("incomingMessage", message);
    // Unique action keeps pending intents of different notifications apart.
    intent.setAction(String.valueOf(notificationId));

    Notification notification = new Notification(R.drawable.ico_status_bar, "Incoming message",
        System.currentTimeMillis());
    notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
    notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.incoming_message);
    notification.contentView = views;
    // The request code is 0 for every notification, so only the unique action set above keeps
    // these PendingIntents from being merged.
    notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    EventTracker.track(context, "Incoming message");
  }

  /**
   * Notifies about incoming message.
   * 
   * @see com.ff.daemon.notification.BaseNotifier#onMessageReceived(com.ff.model.ContactModel, java.lang.String)
   */
  @Override
  protected final void onMessageReceived(ContactModel contact, String message)
  {
    // This returns before the notification is shown.
    uiHandler.post(new IncomingMessageTask(this, contact, message));
  }
}
