/*
 * Static front to android.util.Log. Every helper funnels into log, which maps the numeric level to
 * a Log priority and appends the throwable's stack trace to the message.
 */
package com.base.logging;

import android.util.Log;

/**
 * The app's log, written to Android's log. Levels: 0 error, 1 warning, 2 information, higher
 * debug.
 */
public final class Logger
{
  private static final int[] PRIORITIES = { Log.ERROR, Log.WARN, Log.INFO };

  private Logger()
  {
  }

  /**
   * Logs a numbered trace mark.
   */
  public static void mark(int mark)
  {
    // Logged at verbose priority under the fixed tag Mark.
    Log.v("Mark", String.valueOf(mark));
  }

  public static void log(String tag, int level, String message, Throwable throwable)
  {
    // Level 1 gives WARN and level 5 gives DEBUG. A negative level indexes outside the array and
    // throws.
    int priority = level < PRIORITIES.length ? PRIORITIES[level] : Log.DEBUG;
    Log.println(priority, tag, throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable));
  }

  public static void logThrowable(String tag, int level, Throwable throwable)
  {
    // The throwable's toString becomes the message, so its class and text head the trace.
    log(tag, level, String.valueOf(throwable), throwable);
  }

  public static void error(String tag, String message, Throwable throwable)
  {
    log(tag, 0, message, throwable);
  }

  public static void warn(String tag, String message)
  {
    log(tag, 1, message, null);
  }

  public static void info(String tag, String message)
  {
    log(tag, 2, message, null);
  }

  public static void debug(String tag, String message, Throwable throwable)
  {
    log(tag, 3, message, throwable);
  }

  public static void trace(String tag, Throwable throwable)
  {
    logThrowable(tag, 3, throwable);
  }
}
