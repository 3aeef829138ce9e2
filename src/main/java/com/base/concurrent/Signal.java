/*
 * Lets threads block until a boolean flag turns true. Every method locks the signal itself, so set
 * wakes all waiters through notifyAll, and each waiter checks the flag again.
 */
package com.base.concurrent;

/**
 * A flag that threads can wait for.
 */
public final class Signal
{
  private boolean set;

  public Signal(boolean set)
  {
    this.set = set;
  }

  public synchronized void set(boolean set)
  {
    this.set = set;
    notifyAll();
  }

  public synchronized boolean isSet()
  {
    return set;
  }

  /**
   * Blocks until the signal is set.
   */
  public synchronized void await() throws InterruptedException
  {
    // Loops because wait can return without a call to set, or after the flag was cleared again.
    while (!set)
    {
      wait();
    }
  }

  /**
   * Blocks until the signal is set or the timeout passes.
   * 
   * @return [true] if the signal was set in time.
   */
  public synchronized boolean awaitTimeout(int ms) throws InterruptedException
  {
    long deadline = System.currentTimeMillis() + ms;
    while (!set)
    {
      long left = deadline - System.currentTimeMillis();
      // Checked before waiting because wait(0) would block with no limit. With ms 1000 and a
      // wake-up after 300 ms, the next wait lasts 700 ms.
      if (left <= 0)
      {
        return false;
      }
      wait(left);
    }
    return true;
  }
}
