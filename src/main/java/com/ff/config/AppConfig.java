/*
 * Reads and writes the app's settings in a private shared preferences file. Reads never fail on a
 * missing key: getInt falls back to a per-key default, getBoolean to false and getString to null,
 * except for the proximity server, which has a built-in default. The device id is created once and
 * stored, so later reads return the same value.
 */
package com.ff.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ff.utils.Identifiers;

/**
 * The app's settings, kept in its shared preferences.
 */
public final class AppConfig
{
  /** Preferences file holding the settings. */
  public static final String PREFERENCES = "config";

  /** Pause between connection attempts, in seconds. */
  public static final String RECONNECT_INTERVAL = "reconnectInterval";
  /** Pause between discovery polls, in seconds. */
  public static final String DISCOVERY_INTERVAL = "discoveryInterval";
  /** Discovery radius, in metres. */
  public static final String DISCOVERY_RANGE = "discoveryRange";
  public static final String RENDEZVOUS_ENABLED = "rendezvousEnabled";
  public static final String RENDEZVOUS_POINT = "rendezvousPoint";
  /** Address of the proximity server. */
  public static final String PROXIMITY_SERVER = "proximityServer";
  public static final String SECRET_MODE = "secretMode";
  /** This device's id on the proximity server, also the self contact's id. */
  public static final String DEVICE_ID = "deviceId";

  private final SharedPreferences preferences;

  public AppConfig(Context context)
  {
    preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  public int getInt(String key)
  {
    // Defaults when the key is unset: 30 for RECONNECT_INTERVAL, 10 for DISCOVERY_INTERVAL, 1000
    // for DISCOVERY_RANGE, and 0 for any other key.
    int fallback = RECONNECT_INTERVAL.equals(key) ? 30 : DISCOVERY_INTERVAL.equals(key) ? 10
        : DISCOVERY_RANGE.equals(key) ? 1000 : 0;
    return preferences.getInt(key, fallback);
  }

  public boolean getBoolean(String key)
  {
    return preferences.getBoolean(key, false);
  }

  public String getString(String key)
  {
    return preferences.getString(key, PROXIMITY_SERVER.equals(key) ? "http://localhost:8080" : null);
  }

  public int getDiscoveryRange()
  {
    return getInt(DISCOVERY_RANGE);
  }

  /**
   * @return the device id, made on first use and kept from then on.
   */
  public synchronized String getDeviceId()
  {
    String id = getString(DEVICE_ID);
    if (id == null)
    {
      id = Identifiers.generate();
      // commit writes synchronously, so the new id is stored before it is returned.
      preferences.edit().putString(DEVICE_ID, id).commit();
    }
    return id;
  }

  public void setSecretMode(boolean secretMode)
  {
    preferences.edit().putBoolean(SECRET_MODE, secretMode).commit();
  }
}
