/*
 * Robolectric tests of the running app. They cover connection and peer discovery through a local
 * proximity server, contact storage, serial encoding, checksums and normalization, and the
 * tracker's log lines. Other tests reuse await and connectApp: await polls a condition while
 * idling the main looper. After connectApp, the caller must stop both the app's network service
 * and the server, as the discovery test does in its finally block.
 */
package com.ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.base.location.LocationProvider;
import com.base.net.NetworkChecker;
import com.ff.config.AppConfig;
import com.ff.daemon.ConnectionStatus;
import com.ff.daemon.EmptyDiscoveryListener;
import com.ff.daemon.NetworkService;
import com.ff.daemon.serial.PacketDecoder;
import com.ff.daemon.serial.PacketEncoder;
import com.ff.daemon.serial.SerializableContact;
import com.ff.model.ContactModel;
import com.ff.model.ContactPrivacy;
import com.ff.model.store.ContactStore;
import com.ff.proximity.Device;
import com.ff.proximity.ProximityConnection;
import com.ff.proximity.ProximityServer;
import com.ff.tracking.EventTracker;
import com.ff.tracking.Tracker;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContactApplicationTest
{
  /**
   * The Robolectric application, used here for preferences, stores and system services.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  /** Waits for [condition], running the main looper's tasks meanwhile. */
  public static void await(BooleanSupplier condition) throws InterruptedException
  {
    // Runs at most 500 rounds with a 20 ms sleep each, about 10 seconds, before giving up.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Checks once more, so a condition met in the last round passes and a timeout fails with
    // AssertionError.
    assertTrue(condition.getAsBoolean());
  }

  /** Points the started app at a fresh proximity server replacement, at a given position. */
  public static ProximityServer connectApp(double latitude, double longitude) throws Exception
  {
    // The port is read only after start, then written into the URL stored in the preferences.
    ProximityServer server = new ProximityServer(0);
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the server URL is in place before discovery is woken below.
    context.getSharedPreferences(AppConfig.PREFERENCES, 0).edit()
        .putString(AppConfig.PROXIMITY_SERVER, "http://localhost:" + server.getPort()).commit();
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    // The simulated fix places the app at the given position; the discovery test then puts its
    // peer near that position.
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    NetworkService service = ContactApplication.getInstance().getNetworkService();
    service.wakeDiscovery();
    // Returns only after the app's service reports CONNECTED; otherwise await fails.
    await(() -> service.getState().connection == ConnectionStatus.CONNECTED);
    return server;
  }

  private static ContactModel contact()
  {
    ContactModel contact = new ContactModel("id-1", new ContactPrivacy());
    contact.setField("nick", "goose");
    contact.setField("email", "goose@example.org");
    contact.setGender(1);
    // 86400000 ms is one day, so the birthday falls 7000 days after the epoch.
    contact.setBirthday(new Date(86400000L * 7000));
    contact.setFacebookId("42");
    contact.setFacebookName("Goose");
    contact.setAvatar(new byte[] { 1, 2, 3 });
    // Only email is marked shared, which the store test checks again after reloading.
    contact.getPrivacy().setShared("email", true);
    return contact;
  }

  @Test
  public void appStartConnectsAndPeerDiscoversTheDevice() throws Exception
  {
    ProximityServer server = connectApp(10, 20);
    try
    {
      // The peer sits 0.001 degrees of latitude north of the app, about 111 m away.
      LocationProvider near = new LocationProvider(context)
      {
        @Override
        public Location getLocation()
        {
          Location location = new Location("test");
          location.setLatitude(10.001);
          location.setLongitude(20);
          return location;
        }
      };
      AppConfig config = ContactApplication.getInstance().getAppConfig();
      // The peer shares the app's AppConfig, whose device id is the one it must discover.
      NetworkService peer = new NetworkService(near, new NetworkChecker(context), new ProximityConnection("peer",
          config, near), config, new Vector());
      final String deviceId = config.getDeviceId();
      final AtomicBoolean found = new AtomicBoolean();
      peer.addDiscoveryListener(new EmptyDiscoveryListener()
      {
        @Override
        public void onDevicesDiscovered(NetworkService service, Device[] devices)
        {
          for (Device device : devices)
            found.compareAndSet(false, device.getId().equals(deviceId));
        }
      });
      peer.start();
      await(found::get);
      peer.stop();
    }
    finally
    {
      // Stops the app's service and the server even when the wait fails.
      ContactApplication.getInstance().getNetworkService().stop();
      server.stop();
    }
  }

  @Test
  public void storeKeepsContactAndPrivacyAcrossInstances() throws Exception
  {
    ContactModel contact = contact();
    // Separate ContactStore instances show that the saved data outlives a single instance.
    new ContactStore(context).save(contact);

    ContactModel stored = new ContactStore(context).getContact("id-1");
    assertEquals(contact.getChecksum(), stored.getChecksum());
    assertTrue(stored.getPrivacy().isShared("email"));

    // An unknown id gives a blank contact carrying that id instead of throwing.
    ContactModel unknown = new ContactStore(context).getContact("nobody");
    assertEquals("nobody", unknown.getId());
    assertNull(unknown.getField("nick"));
    assertEquals(0, unknown.getAvatarChecksum());
  }

  @Test
  public void serialEncodingRoundTripsAContact() throws Exception
  {
    ContactModel contact = contact();
    ContactModel decoded = ((SerializableContact) PacketDecoder.decode(PacketEncoder.encode(new SerializableContact(
        contact)))).toContact(null);
    // Privacy is copied from the original because the checksum covers privacy; this way the
    // comparison checks only what passed through encoding.
    decoded.setPrivacy(contact.getPrivacy());

    assertEquals(contact.getChecksum(), decoded.getChecksum());
    assertEquals("id-1", decoded.getId());
    // Empty input, a string that is not base64 and the first 12 characters of a valid encoding
    // must each throw IOException. fail(bad) is reached only if decode returns.
    for (String bad : new String[] { "", "not base64!", PacketEncoder.encode(new SerializableContact(contact)).substring(0, 12) })
    {
      try
      {
        PacketDecoder.decode(bad);
        fail(bad);
      }
      catch (IOException expected)
      {
      }
    }
  }

  @Test
  public void trackedEventsShowInTheLog()
  {
    Tracker.trackEvent(context, "Edit nick", "Fill", 0);
    // This logs category "Incoming message" with an empty action and value 0.
    EventTracker.track(context, "Incoming message");

    String log = ShadowLog.getLogsForTag("Tracker").toString();
    assertTrue(log, log.contains("Edit nick: Fill") && log.contains("Incoming message"));
  }

  @Test
  public void checksumCoversEachEditAndNormalizeTrimsFields()
  {
    ContactModel contact = contact();
    int checksum = contact.getChecksum();
    // Makes six copies, each changed in one way: a field, gender, birthday, avatar, privacy and
    // Facebook id.
    ContactModel[] edits = new ContactModel[6];
    for (int i = 0; i < edits.length; i++)
      edits[i] = contact.copy();
    edits[0].setField("city", "Tomsk");
    edits[1].setGender(0);
    edits[2].setBirthday(null);
    edits[3].setAvatar(new byte[] { 1, 2, 4 });
    edits[4].getPrivacy().setShared("city", true);
    edits[5].setFacebookId(null);
    for (ContactModel edit : edits)
      assertNotEquals(checksum, edit.getChecksum());
    // An unedited copy keeps the checksum, which shows the differences above come from the edits.
    assertEquals(checksum, contact.copy().getChecksum());

    contact.setField("city", "  Tomsk ");
    contact.setField("website", "   ");
    // normalize trims "  Tomsk " to "Tomsk" and turns the blank website into null.
    contact.normalize();
    assertEquals("Tomsk", contact.getCity());
    assertNull(contact.getWebsite());
  }
}
