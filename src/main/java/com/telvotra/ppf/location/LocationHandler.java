/*
 * Carries out the location service's requests. The listeners registered by LocationService cast
 * the service's handler to this class and call one method per request type. Each method answers by
 * dispatching new events through the shared dispatcher. When emitLocation builds a point, a
 * location set through setLocation takes precedence over lastKnownLocation, and the 100500 marker
 * point is sent when neither is present.
 */
package com.telvotra.ppf.location;

import android.location.Location;

import com.telvotra.ppf.core.BaseHandler;
import com.telvotra.ppf.core.Dispatcher;
import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventSource;
import com.telvotra.ppf.core.Logger;

public final class LocationHandler extends BaseHandler
{
	/**
	 * Assigned only in setLocation and never cleared here, so once it is set, it wins over
	 * lastKnownLocation for every later emitLocation call.
	 */
	private Location explicitLocation = null;
	private Location lastKnownLocation = null;
	
	private int sessionId = 0;

	public LocationHandler(Dispatcher dispatcher)
	{
		super(dispatcher);
	}

	final public boolean emitLocation()
	  {
		  GeoPoint gp; 
		  
		  if(this.explicitLocation == null)
		  {
			  if (this.lastKnownLocation == null)
				  gp = new GeoPoint(100500.0d, 100500.0d, 100, 100);
			  else
				  gp = new GeoPoint(this.lastKnownLocation.getLatitude(),
						  this.lastKnownLocation.getLongitude(),
						  this.lastKnownLocation.getAltitude(),
						  this.lastKnownLocation.getAccuracy());
		  }	  
		  else
			  gp = new GeoPoint(this.explicitLocation.getLatitude(),
					  this.explicitLocation.getLongitude(),
					  this.explicitLocation.getAltitude(),
					  this.explicitLocation.getAccuracy());
		  dispatcher.dispatch(new LocationDataEvent(gp, sessionId));
		  
		  return true;
	  }	

	/**
	 * Returns false and only logs when the event is not an EnableRequestEvent. Otherwise it sends
	 * a LocationDataEvent, then a LocationEnabledEvent, in that order, and returns true.
	 */
	final public boolean enableLocation(Event e)
	  {
		boolean result = false;
		if(!(e instanceof EnableRequestEvent))
		{
			Logger.getInstance().error(EventSource.LOCATION, "Bad event type in onEnable: " + e.toString());
			
		}
		else
		{
			LocationDataEvent lde = new LocationDataEvent(new GeoPoint(100500.0d,
					  100500.0d,
					  100.0d,
					  100.0d), sessionId);
			Logger.getInstance().error(EventSource.LOCATION, "Hardcoded location: " + lde);
			
			dispatcher.dispatch(lde);
			
			// The enabled event carries the request's session id, while the data event above
			// carries this handler's sessionId field.
			dispatcher.dispatch(new LocationEnabledEvent(e.getSessionId()));
			Logger.getInstance().debug(EventSource.LOCATION, "Location enabled. SessId: " + e.getSessionId());
			result = true;
			
		}		
	    return result;
	  }

	/**
	 * Works like enableLocation: a wrong event type is logged and yields false, and a
	 * DisableRequestEvent yields a LocationDisabledEvent with the request's session id.
	 */
	final public boolean disableLocation(Event e)
	  {
		boolean result = false;
		if(!(e instanceof DisableRequestEvent))
		{
			Logger.getInstance().error(EventSource.LOCATION, "Bad event type in onDisable: " + e.toString());
			
		}
		else
		{
			Logger.getInstance().debug(EventSource.LOCATION, "Location disable event received.");
			dispatcher.dispatch(new LocationDisabledEvent(e.getSessionId()));
			result = true;
		}
		return result;
	  }

	@Override
	final public boolean notifyStop(Event e)
	  {
	    return super.notifyStop(e);
	  }

	/**
	 * Stores the requested point as explicitLocation and echoes it to subscribers with the
	 * request's session id. Any other event type is logged and returns false.
	 */
	final public boolean setLocation(Event e)
	  {
		boolean result = false;
		if(!(e instanceof SetLocationEvent))
		{
			Logger.getInstance().error(EventSource.LOCATION, "Bad event type in onSetLocation: " + e.toString());
			
		}
		else
		{
			SetLocationEvent request = (SetLocationEvent)e;
			this.explicitLocation = new Location("ppfapp");
			
			this.explicitLocation.setLatitude(request.getLocation().latitude);
		    this.explicitLocation.setLongitude(request.getLocation().longitude);
		    this.explicitLocation.setAltitude(request.getLocation().altitude);
			// Location keeps accuracy as a float, so the GeoPoint's double is narrowed here, and
			// emitLocation later reads back that float value.
			this.explicitLocation.setAccuracy((float) request.getLocation().accuracy);
			Logger.getInstance().debug(EventSource.LOCATION, "Set location event received:" + this.explicitLocation);
			// The event carries the request's own GeoPoint, not a point rebuilt from
			// explicitLocation.
			dispatcher.dispatch(new LocationDataEvent(request.getLocation(), request.getSessionId()));
			result = true;
		}		
	    return result;
	  }

}
