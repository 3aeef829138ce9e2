package com.telvotra.ppf.location;

import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventSource;
import com.telvotra.ppf.core.ModuleBase;
import com.telvotra.ppf.core.ServiceContext;

public final class LocationService extends ModuleBase{
	
	public LocationService(ServiceContext serviceContext) {
		super(serviceContext, EventSource.LOCATION);
		// handler must hold a LocationHandler, because every listener registered below casts it.
		// Each key pairs a request type with the LOCATION source.
		handler = new LocationHandler(this);
		register(new EventKey(LocationEventType.ENABLE_REQUEST, EventSource.LOCATION),new EnableListener(this));
		register(new EventKey(LocationEventType.DISABLE_REQUEST, EventSource.LOCATION),new DisableListener(this));
		register(new EventKey(LocationEventType.GET_LOCATION, EventSource.LOCATION),new LocationRequestListener(this));
		register(new EventKey(LocationEventType.SET_LOCATION, EventSource.LOCATION),new SetLocationListener(this));
	}
}
