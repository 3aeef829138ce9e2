/*
 * Builds the app's object graph once per process in onCreate and exposes it through a static
 * instance. One LocationProvider is shared by the daemon and the proximity connection. The daemon
 * gets its discovery listener before it starts, and the monitor wraps that daemon.
 */
package com.ff;

import android.app.Application;

import com.base.location.LocationProvider;
import com.ff.config.AppConfig;
import com.ff.daemon.DaemonMonitor;
import com.ff.daemon.MessageNotifier;
import com.ff.daemon.NetworkService;
import com.ff.model.store.ContactStore;
import com.ff.proximity.ProximityConnection;
import com.ff.utils.NameFormatter;
import com.base.net.NetworkChecker;

import java.util.Vector;

/**
 * The app's start: creates the settings, the contact store, the network daemon with its monitor
 * and message notifier, and starts the daemon.
 */
public final class ContactApplication extends Application
{
  private static ContactApplication instance;

  private AppConfig appConfig;
  private ContactStore contactStore;
  private NetworkService networkService;
  private DaemonMonitor daemonMonitor;

  public static ContactApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    // getInstance returns null until this line runs.
    instance = this;
    appConfig = new AppConfig(this);
    contactStore = new ContactStore(this);
    LocationProvider locationProvider = new LocationProvider(this);
    // AppConfig must exist first, because the proximity connection takes both its device id and
    // the config itself.
    networkService = new NetworkService(locationProvider, new NetworkChecker(this), new ProximityConnection(
        appConfig.getDeviceId(), appConfig, locationProvider), appConfig, new Vector());
    daemonMonitor = new DaemonMonitor(networkService);
    // Added before start, so the notifier is in place when the daemon begins work.
    networkService.addDiscoveryListener(new MessageNotifier(contactStore, new NameFormatter(), appConfig, this));
    networkService.start();
  }

  public AppConfig getAppConfig()
  {
    return appConfig;
  }

  public ContactStore getContactStore()
  {
    return contactStore;
  }

  public NetworkService getNetworkService()
  {
    return networkService;
  }

  public DaemonMonitor getDaemonMonitor()
  {
    return daemonMonitor;
  }
}
