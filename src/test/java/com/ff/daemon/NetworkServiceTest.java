/*
 * Robolectric tests of NetworkService's session life cycle against a local ProximityServer. They
 * cover status order on start and stop, connecting through locating, network and location errors,
 * distance-based discovery, packet delivery and claiming by listeners, extra slaves, and an
 * orderly session end. setUp starts a server and writes its URL and a short discovery interval
 * into the shared preferences. It then builds one AppConfig that every service made by service()
 * shares. Outcomes arrive through listeners that fill copy-on-write lists, which the tests poll
 * with await; tearDown stops every created service and then the server.
 */
package com.ff.daemon;

import static com.ff.ContactApplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import com.base.concurrent.Slave;
import com.base.location.LocationException;
import com.base.location.LocationProvider;
import com.base.net.NetworkChecker;
import com.ff.config.AppConfig;
import com.ff.daemon.protocol.Packet;
import com.ff.daemon.protocol.TextMessagePacket;
import com.ff.proximity.Device;
import com.ff.proximity.ProximityConnection;
import com.ff.proximity.ProximityServer;
import com.ff.proximity.RawPacket;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest
{
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Every service made through service(), stopped in tearDown whether or not the test started it.
   */
  private final List<NetworkService> services = new ArrayList<NetworkService>();
  private ProximityServer server;
  private AppConfig config;

  @Before
  public void setUp() throws Exception
  {
    server = new ProximityServer(0);
    server.start();
    setting(AppConfig.PROXIMITY_SERVER, "http://localhost:" + server.getPort());
    setting(AppConfig.DISCOVERY_INTERVAL, 1);
    // Created after both settings are committed, so it is made with the test server's URL and
    // interval in place.
    config = new AppConfig(context);
  }

  @After
  public void tearDown()
  {
    for (NetworkService service : services)
    {
      service.stop();
    }
    server.stop();
  }

  /**
   * Package-private and static so other tests can write settings too. Integers and Booleans keep
   * their types; anything else is cast to String, so any other type throws ClassCastException.
   * commit writes synchronously, so the value is stored before the next step reads the
   * preferences.
   */
  static void setting(String key, Object value)
  {
    android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
        .getSharedPreferences(AppConfig.PREFERENCES, 0).edit();
    if (value instanceof Integer)
      editor.putInt(key, (Integer) value);
    else if (value instanceof Boolean)
      editor.putBoolean(key, (Boolean) value);
    else
      editor.putString(key, (String) value);
    editor.commit();
  }

  /** A device at a fixed position, standing in for the location providers. */
  private LocationProvider at(final double latitude, final double longitude)
  {
    return new LocationProvider(context)
    {
      @Override
      public Location getLocation()
      {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
      }
    };
  }

  /**
   * Not started here; tests start it themselves, usually after adding listeners so that no early
   * event is missed.
   */
  private NetworkService service(String id, LocationProvider location)
  {
    NetworkService service = new NetworkService(location, new NetworkChecker(context),
        new ProximityConnection(id, config, location), config, new Vector());
    services.add(service);
    return service;
  }

  private static List<String> record(final NetworkService service, final AtomicInteger locationFailures)
  {
    final List<String> states = new CopyOnWriteArrayList<String>();
    service.addStatusListener(new StatusListener()
    {
      public void onStatusChanged()
      {
        DaemonState state = service.getState();
        // Each change is recorded as status/connection, for example Started/Connecting, read from
        // the state at the moment the listener runs.
        states.add(state.status + "/" + state.connection);
      }

      public void onLocationFailed()
      {
        locationFailures.incrementAndGet();
      }
    });
    return states;
  }

  private static List<Device[]> discoveries(NetworkService service)
  {
    final List<Device[]> found = new CopyOnWriteArrayList<Device[]>();
    service.addDiscoveryListener(new EmptyDiscoveryListener()
    {
      @Override
      public void onDevicesDiscovered(NetworkService discovery, Device[] devices)
      {
        found.add(devices);
      }
    });
    return found;
  }

  private static boolean lastHas(List<Device[]> found, String id)
  {
    // Only the most recent discovery counts, so a peer found earlier but missing now gives false;
    // no discovery yet also gives false.
    if (found.isEmpty())
      return false;
    for (Device device : found.get(found.size() - 1))
      if (device.getId().equals(id))
        return true;
    return false;
  }

  @Test
  public void startStopAndStartAgain() throws Exception
  {
    NetworkService service = service("a", at(0, 0));
    List<String> states = record(service, new AtomicInteger());

    // There is no await between these calls: the assertions below expect Started and Stopped to be
    // reported before start and stop return.
    service.start();
    service.stop();
    service.start();

    assertEquals("Started/Disconnected", states.get(0));
    assertTrue(states.contains("Stopped/Disconnected"));
    // Whatever connection it had, the service passes through Pending to stop just before Stopped.
    assertTrue(states.get(states.indexOf("Stopped/Disconnected") - 1).startsWith("Pending to stop/"));
    assertEquals("Started/Disconnected", states.get(states.indexOf("Stopped/Disconnected") + 1));
    assertEquals(ServiceStatus.STARTED, service.getState().status);
  }

  @Test
  public void sessionConnectsThroughLocating() throws Exception
  {
    NetworkService service = service("a", at(0, 0));
    List<String> states = record(service, new AtomicInteger());
    service.start();

    await(() -> service.getState().connection == ConnectionStatus.CONNECTED);
    // The exact sequence is expected, with no error or repeated state in between.
    assertEquals(List.of("Started/Disconnected", "Started/Connecting", "Started/Locating", "Started/Connected"), states);
  }

  @Test
  public void serverDownGivesNetworkErrorUntilWokenOrIntervalPasses() throws Exception
  {
    // The port is kept so that a new server can be opened where the preferences already point.
    int port = server.getPort();
    server.stop();
    NetworkService woken = service("a", at(0, 0));
    woken.start();
    await(() -> woken.getState().connection == ConnectionStatus.NETWORK_ERROR);

    server = new ProximityServer(port);
    server.start();
    // Waking retries at once instead of waiting for a reconnect interval.
    woken.wakeDiscovery();
    await(() -> woken.getState().connection == ConnectionStatus.CONNECTED);

    // Losing the server after connecting also gives NETWORK_ERROR.
    server.stop();
    await(() -> woken.getState().connection == ConnectionStatus.NETWORK_ERROR);
    // With a reconnect interval of 1 written before b starts, b is expected to reconnect on its
    // own once the server returns, without a wake.
    setting(AppConfig.RECONNECT_INTERVAL, 1);
    NetworkService retrying = service("b", at(0, 0));
    retrying.start();
    await(() -> retrying.getState().connection == ConnectionStatus.NETWORK_ERROR);
    server = new ProximityServer(port);
    server.start();
    await(() -> retrying.getState().connection == ConnectionStatus.CONNECTED);
  }

  @Test
  public void locationProvidersOffGiveLocationError() throws Exception
  {
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    // The real LocationProvider rather than a fixed one, so it sees the disabled providers.
    NetworkService service = service("a", new LocationProvider(context));
    service.start();

    await(() -> service.getState().connection == ConnectionStatus.LOCATION_ERROR);
  }

  @Test
  public void failedFixesCallOnLocationFailedThenGiveLocationError() throws Exception
  {
    NetworkService service = service("a", new LocationProvider(context)
    {
      @Override
      public Location getLocation() throws LocationException
      {
        throw new LocationException("no fix");
      }
    });
    AtomicInteger failures = new AtomicInteger();
    record(service, failures);
    service.start();

    await(() -> service.getState().connection == ConnectionStatus.LOCATION_ERROR);
    // The test expects exactly 16 failed fixes, each reported through onLocationFailed, before
    // LOCATION_ERROR is set.
    assertEquals(16, failures.get());
  }

  @Test
  public void discoveryReportsPeersInRangeOrAtTheRendezvousPoint() throws Exception
  {
    // near is 0.001 degrees of latitude from a, about 111 m, and far is a whole degree away, about
    // 111 km; only near is expected in a's discoveries.
    NetworkService a = service("a", at(56.4794, 84.9773));
    List<Device[]> found = discoveries(a);
    service("near", at(56.4804, 84.9773)).start();
    service("far", at(57.4794, 84.9773)).start();
    a.start();

    await(() -> lastHas(found, "near"));
    assertFalse(lastHas(found, "far"));

    // The first sleep lets a poll already under way finish. Over the next 2.5 seconds the count
    // must not grow, so no discovery may run while it is disabled.
    a.setDiscoveryEnabled(false);
    Thread.sleep(1500);
    int polls = found.size();
    Thread.sleep(2500);
    assertEquals(polls, found.size());

    // With the rendezvous point set, far is expected to be found although its distance is
    // unchanged; both settings are written before discovery is turned back on.
    setting(AppConfig.RENDEZVOUS_ENABLED, true);
    setting(AppConfig.RENDEZVOUS_POINT, "cafe");
    a.setDiscoveryEnabled(true);
    await(() -> lastHas(found, "far"));
  }

  @Test
  public void sendDeliversTextPacketToPeer() throws Exception
  {
    NetworkService a = service("a", at(0, 0));
    NetworkService b = service("b", at(0, 0));
    final List<String> texts = new CopyOnWriteArrayList<String>();
    b.addDiscoveryListener(new EmptyDiscoveryListener()
    {
      @Override
      public boolean onPacketReceived(NetworkService discovery, Device sender, Packet packet)
      {
        texts.add(sender.getId() + ":" + ((TextMessagePacket) packet).getText());
        return true;
      }
    });
    a.start();
    b.start();
    await(() -> a.getState().connection == ConnectionStatus.CONNECTED && b.getState().connection == ConnectionStatus.CONNECTED);

    // Device b is addressed by its id alone, and b's listener sees the sender as a.
    a.sendPacket(new Device("b"), new TextMessagePacket("hello"));
    await(() -> texts.contains("a:hello"));
  }

  @Test
  public void receivedPacketGoesToListenersInOrderUntilClaimed() throws Exception
  {
    NetworkService a = service("a", at(0, 0));
    final List<String> calls = new CopyOnWriteArrayList<String>();
    // Only second returns true, so first and then second are expected to be called, and third
    // never.
    for (final String name : new String[] { "first", "second", "third" })
    {
      a.addDiscoveryListener(new EmptyDiscoveryListener()
      {
        @Override
        public boolean onPacketReceived(NetworkService discovery, Device sender, Packet packet)
        {
          calls.add(name + " " + sender.getId() + " " + ((TextMessagePacket) packet).getText());
          return name.equals("second");
        }
      });
    }
    a.start();
    await(() -> a.getState().connection == ConnectionStatus.CONNECTED);

    ProximityConnection peer = new ProximityConnection("peer", config, at(0, 0));
    peer.connect();
    // A one-byte payload goes first; no listener call is expected for it, so only the encoded text
    // packet reaches the listeners.
    peer.send(new RawPacket("a", new byte[] { 42 }));
    peer.send(new RawPacket("a", com.ff.daemon.protocol.PacketEncoder.encode(new TextMessagePacket("hi"))));

    await(() -> calls.size() == 2);
    // The short wait gives any further listener call time to arrive before the exact list is
    // checked.
    Thread.sleep(200);
    assertEquals(List.of("first peer hi", "second peer hi"), calls);
  }

  @Test
  public void extraSlavesRunWithEachSession() throws Exception
  {
    final AtomicInteger launched = new AtomicInteger();
    final AtomicInteger stopped = new AtomicInteger();
    NetworkService service = service("a", at(0, 0));
    service.addSlave(new Slave("extra")
    {
      @Override
      public void run()
      {
        launched.incrementAndGet();
        try
        {
          // The long sleep keeps the slave running until the service interrupts it.
          Thread.sleep(60000);
        }
        catch (InterruptedException e)
        {
          stopped.incrementAndGet();
        }
      }
    });
    service.start();
    await(() -> launched.get() == 1);

    service.stop();
    // Checked with no wait, so stop is expected to have interrupted the slave and let its catch
    // block run before returning.
    assertEquals(1, stopped.get());
  }

  @Test
  public void sessionEndWaitsForThePacketBeingSentBeforeClosing() throws Exception
  {
    final List<String> requests = new CopyOnWriteArrayList<String>();
    HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // A slow proximity server in which the path names the action. send is held for 1000 ms and
    // receive for 100 ms, and each request is logged on arrival and on completion. receive answers
    // 204 and every other action 200, with -1 meaning no response body.
    slow.createContext("/", exchange -> {
      String action = exchange.getRequestURI().getPath().substring(1);
      requests.add(action);
      try
      {
        Thread.sleep(action.equals("send") ? 1000 : action.equals("receive") ? 100 : 0);
      }
      catch (InterruptedException e)
      {
      }
      requests.add(action + " done");
      exchange.sendResponseHeaders(action.equals("receive") ? 204 : 200, -1);
      exchange.close();
    });
    // A cached pool lets other requests be answered while a send is held.
    slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    slow.start();
    setting(AppConfig.PROXIMITY_SERVER, "http://localhost:" + slow.getAddress().getPort());
    // Made again after the URL changed, as setUp does, so the service below is built with the slow
    // server's address.
    config = new AppConfig(context);
    try
    {
      NetworkService service = service("a", at(0, 0));
      service.start();
      await(() -> service.getState().connection == ConnectionStatus.CONNECTED);
      service.sendPacket(new Device("b"), new TextMessagePacket("bye"));
      await(() -> requests.contains("send"));

      // Raising heartbeatWakeup is expected to lead to a disconnect request.
      service.heartbeatWakeup.set(true);
      await(() -> requests.contains("disconnect"));
      // Everything logged before disconnect must include send done, meaning the held send finished
      // before the session closed.
      assertTrue(requests.subList(0, requests.indexOf("disconnect")).contains("send done"));
    }
    finally
    {
      // Stopped with no delay, and also when the test fails.
      slow.stop(0);
    }
  }
}
