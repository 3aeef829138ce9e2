/*
 * Talks to the proximity server with one plain HTTP request per operation. open builds the URL
 * from the configured server, the action and this device's URL-encoded id plus any extra query,
 * and sends an optional body; call then demands a 2xx answer. connect, close, location updates and
 * sends need only success, while discovery and receive read the response body. The server address
 * is read again on each request, so a changed setting takes effect on the next call.
 */
package com.ff.proximity;

import android.location.Location;

import com.base.location.LocationException;
import com.base.location.LocationProvider;
import com.base.util.Vectors;
import com.ff.config.AppConfig;
import com.telvotra.ppf.location.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * This device's connection to the proximity server (at AppConfig's PROXIMITY_SERVER), over HTTP.
 * Each request names the device; the server keeps the session from connect to close.
 */
public final class ProximityConnection
{
  /**
   * Milliseconds, used for both the connect timeout and the read timeout of each request.
   */
  private static final int TIMEOUT = 5000;

  private final String deviceId;
  private final AppConfig config;
  private final LocationProvider locationProvider;

  public ProximityConnection(String deviceId, AppConfig config, LocationProvider locationProvider)
  {
    this.deviceId = deviceId;
    this.config = config;
    this.locationProvider = locationProvider;
  }

  public void connect() throws IOException
  {
    call("POST", "connect", "", null);
  }

  public void close() throws IOException
  {
    call("POST", "disconnect", "", null);
  }

  /**
   * Sends the device's position as a GeoPoint's 32 bytes.
   */
  public void updateLocation() throws IOException, LocationException
  {
    // getLocation may throw LocationException, which passes to the caller before anything is sent.
    Location fix = locationProvider.getLocation();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new GeoPoint(fix.getLatitude(), fix.getLongitude(), fix.getAltitude(), fix.getAccuracy())
        .writeTo(new DataOutputStream(bytes));
    call("POST", "location", "", bytes.toByteArray());
  }

  /**
   * @return the other devices within [range] metres.
   */
  public Device[] discover(int range) throws IOException
  {
    return devices(call("GET", "discover", "&range=" + range, null));
  }

  /**
   * @return the other devices that used the rendezvous point [pointId].
   */
  public Device[] discoverAt(String pointId, int range) throws IOException
  {
    return devices(call("GET", "discoverAt", "&point=" + encode(pointId) + "&range=" + range, null));
  }

  public void send(RawPacket packet) throws IOException
  {
    call("POST", "send", "&to=" + encode(packet.getDeviceId()), packet.getData());
  }

  /**
   * Blocks until a packet comes; an interrupt ends the wait with InterruptedIOException.
   */
  public RawPacket receive() throws IOException
  {
    while (true)
    {
      // Checked before each poll, so an interrupt ends the loop at the next round;
      // Thread.interrupted also clears the flag.
      if (Thread.interrupted())
      {
        throw new InterruptedIOException("Receiving interrupted");
      }
      HttpURLConnection connection = call("GET", "receive", "", null);
      // A 2xx answer other than 200, such as 204, carries no packet, so the loop asks again; the
      // sender's id comes from the X-Sender header.
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
      {
        return new RawPacket(connection.getHeaderField("X-Sender"), read(connection));
      }
    }
  }

  /**
   * @return the device, or [null] if the server does not know it.
   */
  public Device lookupDevice(String id) throws IOException
  {
    // Uses open instead of call, so a 404 can be turned into null before check would throw for it.
    HttpURLConnection connection = open("GET", "lookup", "&id=" + encode(id), null);
    if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
    {
      return null;
    }
    check(connection);
    return new Device(id);
  }

  private HttpURLConnection open(String method, String action, String query, byte[] body) throws IOException
  {
    // For example, device "a b" asking discover at range 1000 gives the server address followed by
    // "/discover?device=a+b&range=1000".
    URL url = new URL(config.getString(AppConfig.PROXIMITY_SERVER) + "/" + action + "?device="
        + encode(deviceId) + query);
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setConnectTimeout(TIMEOUT);
    connection.setReadTimeout(TIMEOUT);
    connection.setRequestMethod(method);
    // Only requests with a body switch on output, and they write the body in full before any
    // response is read.
    if (body != null)
    {
      connection.setDoOutput(true);
      OutputStream out = connection.getOutputStream();
      out.write(body);
      out.close();
    }
    return connection;
  }

  private HttpURLConnection call(String method, String action, String query, byte[] body) throws IOException
  {
    return check(open(method, action, query, body));
  }

  private static HttpURLConnection check(HttpURLConnection connection) throws IOException
  {
    int code = connection.getResponseCode();
    // Integer division by 100 keeps the status class: 204 gives 2 and passes, while 404 gives 4
    // and throws with the request path.
    if (code / 100 != 2)
    {
      throw new IOException(connection.getURL().getPath() + ": server answered " + code);
    }
    return connection;
  }

  private static byte[] read(HttpURLConnection connection) throws IOException
  {
    InputStream in = connection.getInputStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // Reads until the end of the stream, then returns all the bytes in one array.
    for (int n; (n = in.read(buffer)) > 0;)
    {
      bytes.write(buffer, 0, n);
    }
    in.close();
    return bytes.toByteArray();
  }

  private static Device[] devices(HttpURLConnection connection) throws IOException
  {
    Vector devices = new Vector();
    // The body holds one device id per line in UTF-8, and empty lines are skipped, so "d1\nd2\n"
    // gives two devices.
    String[] ids = new String(read(connection), "UTF-8").split("\n");
    for (int i = 0; i < ids.length; i++)
    {
      if (ids[i].length() > 0)
      {
        devices.addElement(new Device(ids[i]));
      }
    }
    return (Device[]) Vectors.toArray(devices, new Device[devices.size()]);
  }

  private static String encode(String value) throws IOException
  {
    // URL-encodes in UTF-8; the checked exception for an unknown charset is an IOException, so it
    // is covered by this method's throws clause.
    return URLEncoder.encode(value, "UTF-8");
  }
}
