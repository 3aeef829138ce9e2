/*
 * Stand-in for the Facebook SDK's Graph requester (stubs/): it answers only from Graph data that a
 * test's own call put in with put(path, response), on a background thread; anything else is an
 * error to the listener.
 */
package com.facebook.android;

import android.os.Bundle;

import java.util.Hashtable;

public class AsyncFacebookRunner
{
  /** Hears one request's answer. */
  public interface RequestListener
  {
    void onComplete(String response);

    void onError(String message);
  }

  private static final Hashtable graph = new Hashtable();

  private final Facebook session;

  public AsyncFacebookRunner(Facebook session)
  {
    this.session = session;
  }

  /** Puts the answer for [path] into the stand-in; for tests. */
  public static void put(String path, String response)
  {
    graph.put(path, response);
  }

  /**
   * The Bundle is ignored here; the SDK's runner sends the parameters with the Graph request over
   * the network.
   */
  public void request(final String path, Bundle parameters, final RequestListener listener)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        String response = (String) graph.get(path);
        if (!session.isSessionValid())
        {
          listener.onError("Not signed in");
        }
        else if (response == null)
        {
          listener.onError("No Graph data for " + path);
        }
        else
        {
          listener.onComplete(response);
        }
      }
    }, "Graph request").start();
  }
}
