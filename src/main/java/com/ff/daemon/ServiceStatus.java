package com.ff.daemon;

/**
 * Network service lifecycle status.
 */
public final class ServiceStatus
{
  /**
   * Service is started.
   */
  public static final ServiceStatus STARTED = new ServiceStatus("Started");

  /**
   * Service is in the middle of the stopping.
   */
  public static final ServiceStatus PENDING_STOP = new ServiceStatus("Pending to stop");

  /**
   * Service is stopped.
   */
  public static final ServiceStatus STOPPED = new ServiceStatus("Stopped");

  private final String label;

  /**
   * The constructor is private, so the three constants are the only instances and statuses can be
   * compared with ==.
   */
  private ServiceStatus(String label)
  {
    this.label = label;
  }

  @Override
  public final String toString()
  {
    return label;
  }
}
