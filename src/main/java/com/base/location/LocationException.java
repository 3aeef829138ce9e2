/*
 * Checked exception thrown when no usable location fix is obtained; its message gives the reason.
 */
package com.base.location;

/**
 * The device's location can't be had.
 */
public class LocationException extends Exception
{
  public LocationException(String message)
  {
    super(message);
  }
}
