package com.ff.daemon;

import com.base.util.Checks;

/**
 * Daemon state.
 */
public final class DaemonState
{
  /**
   * Daemon status.
   */
  public final ServiceStatus status;

  /**
   * Connection status.
   */
  public final ConnectionStatus connection;

  /**
   * Constructs daemon state.
   * 
   * @param status
   *          Service status.
   * @param connection
   *          Connection status.
   */
  public DaemonState(ServiceStatus status, ConnectionStatus connection)
  {
    // Both parts are required. The fields are final, so a state is replaced as a whole and readers
    // always see a consistent pair.
    Checks.notNull(status, "Status");
    Checks.notNull(connection, "Connection status");

    this.status = status;
    this.connection = connection;
  }
}
