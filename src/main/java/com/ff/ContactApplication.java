package com.ff;

import android.app.Application;

import com.base.location.LocationProvider;
import com.ff.config.AppConfig;
import com.ff.daemon.NetworkService;
import com.ff.model.store.ContactStore;
import com.ff.proximity.ProximityConnection;
import com.base.net.NetworkChecker;

import java.util.Vector;

/**
 * The app's start: creates the settings, the contact store and the network daemon, and starts the
 * daemon.
 */
public final class ContactApplication extends Application
{
  private static ContactApplication instance;

  private AppConfig appConfig;
  private ContactStore contactStore;
  private NetworkService networkService;

  public static ContactApplication getInstance()
  {
    return instance;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    instance = this;
    appConfig = new AppConfig(this);
    contactStore = new ContactStore(this);
    LocationProvider locationProvider = new LocationProvider(this);
    networkService = new NetworkService(locationProvider, new NetworkChecker(this), new ProximityConnection(
        appConfig.getDeviceId(), appConfig, locationProvider), appConfig, new Vector());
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
}
