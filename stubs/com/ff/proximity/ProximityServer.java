/*
 * Every request goes through one handler that parses the query, reads the whole body and acts
 * while holding this server's lock; any action other than connect from a device that is not
 * connected gets 403. A receive waits on that lock for up to one second, ending early when a send,
 * a disconnect or stop calls notifyAll. It then answers 200 with the sender in X-Sender, or 204 if
 * nothing arrived. A non-numeric range, or a location body shorter than two doubles, gives 400.
 */
package com.ff.proximity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement for the proximity server, for tests and local runs (stubs/): the HTTP side of
 * {@link ProximityConnection} on a loopback port. It registers connected devices, keeps each one's
 * last position, answers discover with the other devices within range (great-circle distance),
 * discoverAt with the other devices that used the same rendezvous point, relays packets from
 * sender to target and looks devices up. State lives in memory only.
 */
public final class ProximityServer
{
  private static final double EARTH_RADIUS = 6371000;

  private static final class Peer
  {
    double latitude;
    double longitude;
    boolean located;
    String point;
    final ArrayDeque<Object[]> inbox = new ArrayDeque<Object[]>();
  }

  private final HttpServer server;
  private final Map<String, Peer> peers = new HashMap<String, Peer>();

  public ProximityServer(int port) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool());
  }

  public void start()
  {
    server.start();
  }

  public void stop()
  {
    server.stop(0);
    synchronized (this)
    {
      peers.clear();
      notifyAll();
    }
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  public static void main(String[] args) throws IOException
  {
    ProximityServer server = new ProximityServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    server.start();
    System.out.println("Proximity server replacement on http://localhost:" + server.getPort());
  }

  private void handle(HttpExchange exchange) throws IOException
  {
    Map<String, String> query = new HashMap<String, String>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&"))
    {
      int eq = pair.indexOf('=');
      query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    byte[] body = exchange.getRequestBody().readAllBytes();
    String device = query.get("device");
    String action = exchange.getRequestURI().getPath().substring(1);
    int status = 204;
    String sender = null;
    byte[] answer = new byte[0];
    try
    {
      synchronized (this)
      {
        Peer me = peers.get(device);
        if ("connect".equals(action))
        {
          peers.put(device, new Peer());
        }
        else if (me == null)
        {
          status = 403;
        }
        else if ("disconnect".equals(action))
        {
          peers.remove(device);
          notifyAll();
        }
        else if ("location".equals(action))
        {
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
          me.latitude = in.readDouble();
          me.longitude = in.readDouble();
          me.located = true;
        }
        else if ("discover".equals(action) || "discoverAt".equals(action))
        {
          boolean atPoint = "discoverAt".equals(action);
          double range = Double.parseDouble(query.get("range"));
          if (atPoint)
          {
            me.point = query.get("point");
          }
          StringBuilder ids = new StringBuilder();
          for (Map.Entry<String, Peer> entry : peers.entrySet())
          {
            Peer other = entry.getValue();
            boolean found = atPoint ? me.point.equals(other.point)
                : me.located && other.located && distance(me, other) <= range;
            if (other != me && found)
            {
              ids.append(entry.getKey()).append('\n');
            }
          }
          status = 200;
          answer = ids.toString().getBytes(StandardCharsets.UTF_8);
        }
        else if ("send".equals(action))
        {
          Peer target = peers.get(query.get("to"));
          if (target == null)
          {
            status = 404;
          }
          else
          {
            target.inbox.add(new Object[] { device, body });
            notifyAll();
          }
        }
        else if ("receive".equals(action))
        {
          long deadline = System.currentTimeMillis() + 1000;
          while (me.inbox.isEmpty() && peers.get(device) == me && System.currentTimeMillis() < deadline)
          {
            wait(Math.max(1, deadline - System.currentTimeMillis()));
          }
          Object[] packet = me.inbox.poll();
          if (packet != null)
          {
            status = 200;
            sender = (String) packet[0];
            answer = (byte[]) packet[1];
          }
        }
        else if ("lookup".equals(action))
        {
          status = peers.containsKey(query.get("id")) ? 200 : 404;
        }
        else
        {
          status = 400;
        }
      }
    }
    catch (InterruptedException | IOException | RuntimeException e)
    {
      status = 400;
    }
    if (sender != null)
    {
      exchange.getResponseHeaders().add("X-Sender", sender);
    }
    exchange.sendResponseHeaders(status, status == 204 || answer.length == 0 ? -1 : answer.length);
    OutputStream out = exchange.getResponseBody();
    out.write(answer);
    out.close();
  }

  /** Great-circle distance in metres (haversine). */
  private static double distance(Peer a, Peer b)
  {
    double dLat = Math.toRadians(b.latitude - a.latitude);
    double dLon = Math.toRadians(b.longitude - a.longitude);
    double h = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
    return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, h)));
  }
}
