/*
 * Runs the app once under Robolectric and prints what it shows. A status listener prints every
 * network state change, the launcher activity is built and its visible text is printed, and
 * connectApp brings up a proximity server. Finally the service and the server are stopped.
 */
package com.ff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ff.daemon.DaemonState;
import com.ff.daemon.NetworkService;
import com.ff.daemon.StatusListener;
import com.ff.proximity.ProximityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do (README): the Application, then the launcher screen from the
 * manifest, with the proximity server replacement running; prints the screen and the network
 * status, and ends once connected.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
  @Test
  public void start() throws Exception
  {
    final NetworkService service = ContactApplication.getInstance().getNetworkService();
    service.addStatusListener(new StatusListener()
    {
      public void onStatusChanged()
      {
        DaemonState state = service.getState();
        System.out.println("Network: " + state.status + ", " + state.connection);
      }

      public void onLocationFailed()
      {
        System.out.println("Network: location failed");
      }
    });
    Context context = RuntimeEnvironment.getApplication();
    // The launch intent is resolved by class name, so whichever activity the manifest marks as
    // launcher is the one set up.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Activity screen = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
    print(screen.getWindow().getDecorView());
    ProximityServer server = ContactApplicationTest.connectApp(56.48, 84.98);
    service.stop();
    server.stop();
  }

  private static void print(View view)
  {
    // A view that is not visible is skipped together with its whole subtree. TextView subclasses
    // such as buttons and edit fields are printed with their hint, and view groups are walked
    // depth first.
    if (view.getVisibility() != View.VISIBLE)
      return;
    if (view instanceof TextView)
    {
      TextView text = (TextView) view;
      System.out.println("  " + view.getClass().getSimpleName() + " [" + text.getText() + "]"
          + (text.getHint() != null ? " hint: " + text.getHint() : ""));
    }
    else if (view instanceof ViewGroup)
    {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        print(((ViewGroup) view).getChildAt(i));
    }
  }
}
