/*
 * Fixed set of connection states as shared instances. The constructor is private, so each state
 * exists exactly once and states are compared by identity, as DaemonMonitor does with ==. toString
 * gives the state's label.
 */
package com.ff.daemon;

/**
 * Status of the connection to the proximity server.
 */
public final class ConnectionStatus
{
  public static final ConnectionStatus DISCONNECTED = new ConnectionStatus("Disconnected");
  public static final ConnectionStatus CONNECTING = new ConnectionStatus("Connecting");
  public static final ConnectionStatus LOCATING = new ConnectionStatus("Locating");
  public static final ConnectionStatus CONNECTED = new ConnectionStatus("Connected");
  public static final ConnectionStatus LOCATION_ERROR = new ConnectionStatus("Location error");
  public static final ConnectionStatus NETWORK_ERROR = new ConnectionStatus("Network error");

  private final String label;

  private ConnectionStatus(String label)
  {
    this.label = label;
  }

  @Override
  public final String toString()
  {
    return label;
  }
}
