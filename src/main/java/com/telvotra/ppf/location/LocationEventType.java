/*
 * Fixed set of location event types used in EventKey pairs, and the private constructor allows no
 * others. By their descriptions, the first four are incoming requests, and LocationService
 * registers one listener for each of them. The rest are events the service sends out.
 */
package com.telvotra.ppf.location;

import com.telvotra.ppf.core.EventKind;
import com.telvotra.ppf.core.EventType;

public final class LocationEventType extends EventType implements EventKind
{
	private LocationEventType(String description)
	  {
	    // Every constant passes the same 327680 and flag 0, so within this class the constants
	    // differ only by their description and their object identity.
	    super(327680, description, (byte) 0);
	  }

	  public static final LocationEventType GET_LOCATION = new LocationEventType(
	    "LOCATION in event: Request to get location data.");
	  
	  public static final LocationEventType ENABLE_REQUEST = new LocationEventType(
			    "LOCATION in event: Request to enable location receiving.");
	  
	  public static final LocationEventType DISABLE_REQUEST = new LocationEventType(
			    "LOCATION in event: Request to disable location receiving.");
	  
      public static final LocationEventType SET_LOCATION = new LocationEventType(
                "LOCATION in event: Set location explicitly.");
	  
	  public static final LocationEventType LOCATION_DATA = new LocationEventType(
			    "LOCATION out event: Location data for subscribers.");
	  
	  public static final LocationEventType START_SCAN= new LocationEventType(
			    "LOCATION out event: Start scaning.");

	  public static final LocationEventType STOP_SCAN = new LocationEventType(
			    "LOCATION out event: Stop scaning.");
	  
	  public static final LocationEventType LOCATION_ERROR = new LocationEventType(
			    "LOCATION out event: Error in location service.");
}
