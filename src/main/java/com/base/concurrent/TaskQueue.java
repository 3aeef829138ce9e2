/*
 * Runs posted Runnables one at a time, in posting order, on a Slave thread, using a bounded Vector
 * as the queue. The Vector's monitor guards the queue and carries two kinds of wait: the worker's
 * when the queue is empty and the posters' when it is full. requestStop interrupts the worker and
 * wakes posters; launch restarts the worker.
 */
package com.base.concurrent;

import com.base.logging.Logger;

import java.util.Vector;

/**
 * Runs posted tasks in order on a thread of its own.
 */
public final class TaskQueue
{
  private final int capacity;
  private final Vector tasks = new Vector();
  private final Slave worker;
  private volatile boolean running;

  public TaskQueue(int capacity, final String name)
  {
    this.capacity = capacity;
    this.worker = new Slave(name)
    {
      @Override
      public void run()
      {
        while (!isStopRequested())
        {
          Runnable task;
          synchronized (tasks)
          {
            if (tasks.isEmpty())
            {
              try
              {
                // An interrupt from requestStop ends the worker here. After a plain wake-up, the
                // loop checks the stop flag again before taking a task.
                tasks.wait();
              }
              catch (InterruptedException e)
              {
                return;
              }
              continue;
            }
            task = (Runnable) tasks.remove(0);
            // Wakes posters that are blocked on a full queue.
            tasks.notifyAll();
          }
          try
          {
            // Runs outside the lock so that posting during a task does not block. A
            // RuntimeException is logged and the loop goes on.
            task.run();
          }
          catch (RuntimeException e)
          {
            Logger.log(name, 0, "Task failed", e);
          }
        }
      }
    };
  }

  /**
   * Starts the queue's thread, once the thread of an earlier run has ended.
   */
  public void launch()
  {
    // Waiting first keeps an old worker from running beside the new one.
    worker.awaitTermination();
    running = true;
    worker.launch();
  }

  /**
   * Queues a task. While the queue runs, a full queue makes the poster wait; while it does not, a
   * task that finds the queue full is dropped.
   */
  public void post(Runnable task)
  {
    synchronized (tasks)
    {
      try
      {
        while (tasks.size() >= capacity && running)
        {
          tasks.wait();
        }
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
      if (tasks.size() >= capacity)
      {
        Logger.warn("TaskQueue", "Queue is full, task dropped");
        return;
      }
      tasks.addElement(task);
      tasks.notifyAll();
    }
  }

  /**
   * Stops the queue after its current task; queued tasks wait for the next launch.
   */
  public void requestStop()
  {
    // Cleared before the wake-up, so posters blocked on a full queue leave their loop and drop
    // their task.
    running = false;
    worker.requestStop();
    synchronized (tasks)
    {
      tasks.notifyAll();
    }
  }

  /**
   * Stops the queue, and with [wait] waits until its thread ends.
   */
  public void shutdown(boolean wait)
  {
    requestStop();
    if (wait)
    {
      worker.awaitTermination();
    }
  }
}
