/*
 * Robolectric tests of the daemon monitor and the screens built on it: the codes a
 * connection-state listener hears, the location and network problem dialogs, and the message
 * notification with its reply. Most tests drive the application's own network service against a
 * ProximityServer whose URL is written into the app's shared preferences. They then poll with
 * await until a dialog, status or received text appears. Every server or extra service a test
 * starts goes into toStop, and tearDown stops them together with the app's service.
 */
package com.ff.daemon;

import static com.ff.ContactApplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.location.LocationProvider;
import com.base.net.NetworkChecker;
import com.ff.ContactApplication;
import com.ff.ContactApplicationTest;
import com.ff.activities.EditSelfContactActivity;
import com.ff.activities.SendTextMessageActivity;
import com.ff.config.AppConfig;
import com.ff.daemon.protocol.Packet;
import com.ff.daemon.protocol.TextMessagePacket;
import com.ff.daemon.serial.SerializableContact;
import com.ff.model.ContactModel;
import com.ff.proximity.Device;
import com.ff.proximity.ProximityConnection;
import com.ff.proximity.ProximityServer;
import com.smaartfriendfinder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DaemonMonitorTest
{
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * The application's single service, shared by every test in this class; tearDown stops it after
   * each test.
   */
  private final NetworkService app = ContactApplication.getInstance().getNetworkService();
  /**
   * Holds only NetworkService and ProximityServer objects, because tearDown casts anything that is
   * not a NetworkService to ProximityServer.
   */
  private final List<Object> toStop = new ArrayList<Object>();

  @After
  public void tearDown()
  {
    app.stop();
    for (Object running : toStop)
      if (running instanceof NetworkService)
        ((NetworkService) running).stop();
      else
        ((ProximityServer) running).stop();
  }

  private ProximityServer server(int port) throws Exception
  {
    ProximityServer server = new ProximityServer(port);
    server.start();
    toStop.add(server);
    // Built from getPort rather than the argument, since callers pass 0 and later reopen on
    // server.getPort(); commit writes synchronously, so the URL is in place before the caller goes
    // on.
    context.getSharedPreferences(AppConfig.PREFERENCES, 0).edit()
        .putString(AppConfig.PROXIMITY_SERVER, "http://localhost:" + server.getPort()).commit();
    return server;
  }

  private static AlertDialog shown(String title)
  {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Null unless the latest alert dialog is both showing and titled [title], so await can poll
    // for one particular dialog and later lookups get the live instance.
    return dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
  }

  private static void click(AlertDialog dialog, int button)
  {
    dialog.getButton(button).performClick();
    // Idling the main looper runs what the click posted, such as a dismissal or an activity start,
    // before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void eachStateGivesItsCodeAndOnlyErrorsAreErrorCodes()
  {
    // The service is never started; the test only feeds it statuses through setConnectionStatus.
    NetworkService service = new NetworkService(null, new NetworkChecker(context), new ProximityConnection("a", null,
        null), ContactApplication.getInstance().getAppConfig(), new Vector());
    final List<Integer> codes = new ArrayList<Integer>();
    new DaemonMonitor(service).addErrorCodeListener(code -> codes.add(code));
    for (ConnectionStatus status : new ConnectionStatus[] { ConnectionStatus.CONNECTING, ConnectionStatus.LOCATING,
        ConnectionStatus.CONNECTED, ConnectionStatus.LOCATION_ERROR, ConnectionStatus.NETWORK_ERROR,
        ConnectionStatus.DISCONNECTED })
      service.setConnectionStatus(status);

    // Seven codes for six statuses: the leading 0 is expected at registration, before any status
    // is set. After that, CONNECTING and LOCATING give 1, CONNECTED gives 2, LOCATION_ERROR and
    // NETWORK_ERROR give 3, and DISCONNECTED gives 0 again.
    assertEquals(List.of(0, 1, 1, 2, 3, 3, 0), codes);
    // Of the codes 0 to 3, only 3 counts as an error.
    for (int code = 0; code < 4; code++)
      assertEquals(code == 3, DaemonMonitor.isErrorCode(code));
  }

  /** The connection statuses that the app's service goes through from now on. */
  private List<ConnectionStatus> watch()
  {
    // Copy-on-write because statuses may be added from another thread while the test reads the
    // list inside await.
    final List<ConnectionStatus> seen = new CopyOnWriteArrayList<ConnectionStatus>();
    app.addStatusListener(new StatusListener()
    {
      public void onStatusChanged()
      {
        seen.add(app.getState().connection);
      }

      public void onLocationFailed()
      {
      }
    });
    return seen;
  }

  @Test
  public void locationProblemDialog() throws Exception
  {
    // With both the GPS and network providers disabled no fix can be had, so waking discovery is
    // expected to bring up the location problem dialog.
    LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    server(0);
    // The dialogs are looked for while this screen is open; its shadow later records which
    // settings screen was started.
    Activity screen = Robolectric.buildActivity(EditSelfContactActivity.class).setup().get();
    app.wakeDiscovery();
    await(() -> shown("Location problem") != null);

    // Listening starts before the click, so the LOCATION_ERROR that the retry produces is not
    // missed.
    List<ConnectionStatus> seen = watch();
    // The neutral button retries: the test expects another LOCATION_ERROR and the dialog shown
    // again.
    click(shown("Location problem"), AlertDialog.BUTTON_NEUTRAL);
    await(() -> seen.contains(ConnectionStatus.LOCATION_ERROR) && shown("Location problem") != null);
    // The negative button opens the system location settings from the screen.
    click(shown("Location problem"), AlertDialog.BUTTON_NEGATIVE);
    assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

    app.wakeDiscovery();
    await(() -> shown("Location problem") != null);
    // The positive button sets locationDismissed, and a later LOCATION_ERROR is expected to no
    // longer bring the dialog back.
    click(shown("Location problem"), AlertDialog.BUTTON_POSITIVE);
    assertTrue(ContactApplication.getInstance().getDaemonMonitor().locationDismissed.isSet());
    List<ConnectionStatus> later = watch();
    app.wakeDiscovery();
    await(() -> later.contains(ConnectionStatus.LOCATION_ERROR));
    assertEquals(null, shown("Location problem"));
  }

  @Test
  public void networkProblemDialog() throws Exception
  {
    // A GPS fix stamped with the current time lets locating succeed, so only the network can fail
    // in this test.
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    // The server is started only to get a port and write its URL, then stopped and dropped from
    // toStop, leaving the app pointed at an address where nothing answers.
    ProximityServer server = server(0);
    server.stop();
    toStop.remove(server);
    Activity screen = Robolectric.buildActivity(EditSelfContactActivity.class).setup().get();
    app.wakeDiscovery();
    await(() -> shown("Network problems") != null);
    // While a network is available, the dialog is titled Network problems and hides its settings
    // button.
    assertEquals(View.GONE, shown("Network problems").getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

    // Reopened on the same port so that the URL already in the preferences reaches it; the neutral
    // button then retries.
    server = server(server.getPort());
    click(shown("Network problems"), AlertDialog.BUTTON_NEUTRAL);
    await(() -> app.getState().connection == ConnectionStatus.CONNECTED);

    server.stop();
    toStop.remove(server);
    await(() -> shown("Network problems") != null);
    AlertDialog dialog = shown("Network problems");
    // No button is pressed here: once the server is back and discovery is woken, the dialog is
    // expected to close by itself.
    server(server.getPort());
    app.wakeDiscovery();
    await(() -> !dialog.isShowing());

    // With no active network, a LocationDialogs built directly shows the other variant: a
    // different title, no retry button, and a settings button that opens the wireless settings.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    LocationDialogs offline = new LocationDialogs(ContactApplication.getInstance().getDaemonMonitor(), screen);
    offline.networkDialog.show();
    assertEquals("Network is unavailable", shadowOf(offline.networkDialog).getTitle().toString());
    assertEquals(View.GONE, offline.networkDialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
    click(offline.networkDialog, AlertDialog.BUTTON_NEGATIVE);
    assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
  }

  /** A connected peer near the app; its text packets land in [texts] as "sender:text". */
  private NetworkService peer(final List<String> texts) throws Exception
  {
    // The server from connectApp goes to toStop. The peer's provider answers with a new Location,
    // whose latitude and longitude are 0, the same coordinates passed to connectApp.
    toStop.add(ContactApplicationTest.connectApp(0, 0));
    LocationProvider near = new LocationProvider(context)
    {
      @Override
      public Location getLocation()
      {
        return new Location("test");
      }
    };
    AppConfig config = ContactApplication.getInstance().getAppConfig();
    // The peer shares the app's config, so it talks to the same proximity server as the app.
    NetworkService peer = new NetworkService(near, new NetworkChecker(context), new ProximityConnection("peer", config,
        near), config, new Vector());
    toStop.add(peer);
    peer.addDiscoveryListener(new EmptyDiscoveryListener()
    {
      @Override
      public boolean onPacketReceived(NetworkService service, Device sender, Packet packet)
      {
        // The cast assumes every packet reaching the peer is a TextMessagePacket; returning true
        // claims the packet.
        texts.add(sender.getId() + ":" + ((TextMessagePacket) packet).getText());
        return true;
      }
    });
    peer.start();
    await(() -> peer.getState().connection == ConnectionStatus.CONNECTED);
    // A stored contact with the peer's id gives the app a nick to show instead of the bare id.
    ContactModel contact = new ContactModel("peer", null);
    contact.setField("nick", "Mother Goose");
    ContactApplication.getInstance().getContactStore().save(contact);
    return peer;
  }

  @Test
  public void incomingMessageNotificationOpensTheMessageScreen() throws Exception
  {
    NetworkService peer = peer(new CopyOnWriteArrayList<String>());
    // Addressed to the app's own device id, so the app's service receives it and is expected to
    // raise exactly one notification.
    peer.sendPacket(new Device(ContactApplication.getInstance().getAppConfig().getDeviceId()), new TextMessagePacket("hello"));
    NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    await(() -> shadowOf(notifications).size() == 1);

    Notification notification = shadowOf(notifications).getAllNotifications().get(0);
    // Inflating the notification's RemoteViews gives the views the user would see: the contact's
    // nick, the text and a non-empty time.
    View content = notification.contentView.apply(context, null);
    assertEquals("Mother Goose", ((TextView) content.findViewById(R.id.textSender)).getText().toString());
    assertEquals("hello", ((TextView) content.findViewById(R.id.textMessage)).getText().toString());
    assertFalse(((TextView) content.findViewById(R.id.textTime)).getText().toString().isEmpty());
    // The content intent, given to SendTextMessageActivity, opens the conversation showing the
    // same message and sender.
    Intent open = shadowOf(notification.contentIntent).getSavedIntent();
    Activity screen = Robolectric.buildActivity(SendTextMessageActivity.class, open).setup().get();
    assertEquals("hello", ((TextView) screen.findViewById(R.id.textMessage)).getText().toString());
    assertEquals("Mother Goose", ((TextView) screen.findViewById(R.id.textSender)).getText().toString());

    // MessageNotifier does not claim a packet that is not a text message: onPacketReceived returns
    // false and leaves the packet for other listeners.
    assertFalse(new MessageNotifier(ContactApplication.getInstance().getContactStore(), new com.ff.utils.NameFormatter(),
        null, context).onPacketReceived(peer, new Device("peer"), new SerializableContact(new ContactModel("x", null))));
  }

  @Test
  public void replyReachesThePeerFromTheAppsDevice() throws Exception
  {
    List<String> texts = new CopyOnWriteArrayList<String>();
    peer(texts);
    // The intent is built from the stored contact "peer", so Send addresses the reply to the
    // peer's device.
    Intent intent = SendTextMessageActivity.createIntent(context, ContactApplication.getInstance().getContactStore()
        .getContact("peer"));
    Activity screen = Robolectric.buildActivity(SendTextMessageActivity.class, intent).setup().get();
    ((EditText) screen.findViewById(R.id.editMessage)).setText("hi back");
    screen.findViewById(R.id.buttonSend).performClick();

    String appId = ContactApplication.getInstance().getAppConfig().getDeviceId();
    // The peer records the sender as the app's device id, so the reply went out through the app's
    // own service.
    await(() -> texts.contains(appId + ":hi back"));
  }
}
