/*
 * Wraps run() so that each launch starts a fresh named thread. Other threads can ask it to stop
 * through a volatile flag plus an interrupt that breaks blocking waits. Subclasses poll
 * isStopRequested, as TaskQueue's worker does.
 */
package com.base.concurrent;

/**
 * A worker that runs {@link #run()} on a thread of its own each time it is launched.
 */
public abstract class Slave implements Runnable
{
  private final String name;
  private Thread thread;
  private volatile boolean stopRequested;

  public Slave(String name)
  {
    this.name = name;
  }

  /**
   * Starts a new thread running this slave.
   */
  public final synchronized void launch()
  {
    // Cleared so that a slave stopped earlier can run again.
    stopRequested = false;
    thread = new Thread(this, name);
    thread.start();
  }

  /**
   * Asks the slave to stop and interrupts its blocking waits.
   */
  public final synchronized void requestStop()
  {
    stopRequested = true;
    if (thread != null)
    {
      thread.interrupt();
    }
  }

  public final boolean isStopRequested()
  {
    return stopRequested;
  }

  /**
   * Waits until the slave's thread ends.
   */
  public final void awaitTermination()
  {
    Thread thread;
    synchronized (this)
    {
      thread = this.thread;
    }
    // Joining one's own thread would never return, so the slave's own thread skips the wait.
    if (thread == null || thread == Thread.currentThread())
    {
      return;
    }
    boolean interrupted = false;
    while (thread.isAlive())
    {
      try
      {
        thread.join();
      }
      catch (InterruptedException e)
      {
        // An interrupt does not end the wait; the interrupt flag is restored once the thread has
        // died.
        interrupted = true;
      }
    }
    if (interrupted)
    {
      Thread.currentThread().interrupt();
    }
  }
}
