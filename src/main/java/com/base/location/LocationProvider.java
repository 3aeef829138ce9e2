/*
 * Answers location requests from Android's LocationManager. A recent last-known fix is returned at
 * once; otherwise updates are requested from every enabled provider, and the caller blocks on a
 * Signal until the first fix arrives or a minute passes. Callbacks run on one lazily started
 * HandlerThread that all calls share.
 */
package com.base.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;

import com.base.concurrent.Signal;

import java.util.Iterator;

/**
 * The device's location, from Android's location providers.
 */
public class LocationProvider
{
  /**
   * In milliseconds; used both as the maximum age of a reused fix and as the wait for a new one.
   */
  private static final int FIX_TIMEOUT = 60000;

  private final LocationManager manager;
  private HandlerThread callbackThread;

  public LocationProvider(Context context)
  {
    manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /**
   * @return [true] if a location provider of the device is on.
   */
  public boolean isEnabled()
  {
    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
  }

  /**
   * Returns a position not older than a minute, waiting up to a minute for a new fix.
   * 
   * @throws LocationException
   *           if no fix comes in time.
   */
  public Location getLocation() throws LocationException
  {
    Location newest = null;
    for (Iterator providers = manager.getProviders(true).iterator(); providers.hasNext();)
    {
      Location last = manager.getLastKnownLocation((String) providers.next());
      if (last != null && (newest == null || last.getTime() > newest.getTime()))
      {
        newest = last;
      }
    }
    // A fix taken 45 s ago is returned. A fix 70 s old, or no fix at all, leads to a wait for a
    // new one.
    if (newest != null && System.currentTimeMillis() - newest.getTime() < FIX_TIMEOUT)
    {
      return newest;
    }

    // The callback thread hands the fix over through this array. Signal's synchronized set and
    // await make the write visible to the waiting caller.
    final Location[] fix = new Location[1];
    final Signal fixed = new Signal(false);
    LocationListener listener = new LocationListener()
    {
      @Override
      public void onLocationChanged(Location location)
      {
        fix[0] = location;
        fixed.set(true);
      }
    };
    try
    {
      for (Iterator providers = manager.getProviders(true).iterator(); providers.hasNext();)
      {
        // Callbacks go to a separate looper because this thread blocks below and could not deliver
        // them. With no enabled provider, nothing is requested and the call times out.
        manager.requestLocationUpdates((String) providers.next(), 0, 0, listener, callbackLooper());
      }
      if (!fixed.awaitTimeout(FIX_TIMEOUT))
      {
        throw new LocationException("No location fix within a minute");
      }
      return fix[0];
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new LocationException("Interrupted while waiting for a location fix");
    }
    finally
    {
      // Runs on success, timeout and interrupt alike, so the listener never outlives the call.
      manager.removeUpdates(listener);
    }
  }

  private synchronized android.os.Looper callbackLooper()
  {
    if (callbackThread == null)
    {
      callbackThread = new HandlerThread("Location callbacks");
      callbackThread.start();
    }
    return callbackThread.getLooper();
  }
}
