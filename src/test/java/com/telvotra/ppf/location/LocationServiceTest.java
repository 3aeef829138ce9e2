/*
 * Tests for the location module behind the default dispatcher: enable and disable requests,
 * getting and setting the position, the handler's own notifications, and GeoPoint's range
 * handling. setUp builds the dispatcher from FactoryInterface.DEFAULT and records every
 * LOCATION_DATA, START_SCAN and STOP_SCAN event from the LOCATION source into received, which each
 * test checks in order. The handler is reached by casting the dispatcher to ModuleBase, so these
 * tests expect the default factory to build one.
 */
package com.telvotra.ppf.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvotra.ppf.core.BaseHandler;
import com.telvotra.ppf.core.Dispatcher;
import com.telvotra.ppf.core.Event;
import com.telvotra.ppf.core.EventCodes;
import com.telvotra.ppf.core.EventKey;
import com.telvotra.ppf.core.EventKind;
import com.telvotra.ppf.core.EventSource;
import com.telvotra.ppf.core.FactoryInterface;
import com.telvotra.ppf.core.ModuleBase;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class LocationServiceTest
{
	private final List<Event> received = new ArrayList<Event>();
	private Dispatcher dispatcher;

	@Before
	public void setUp()
	{
		dispatcher = FactoryInterface.DEFAULT.create();
		listen(LocationEventType.LOCATION_DATA, EventSource.LOCATION);
		listen(LocationEventType.START_SCAN, EventSource.LOCATION);
		listen(LocationEventType.STOP_SCAN, EventSource.LOCATION);
	}

	private void listen(EventKind kind, EventSource source)
	{
		// Each registration appends matching events to received in dispatch order.
		dispatcher.register(new EventKey(kind, source), e -> received.add(e));
	}

	@Test
	public void enableSendsUnknownPositionThenStartScanWithRequesterSession()
	{
		dispatcher.dispatch(new EnableRequestEvent(10, 1000, EventSource.CORE, 7));

		assertEquals(2, received.size());
		// The unknown position, marked by latitude 100500, comes first; the enabled event after it
		// must carry the requester's 7.
		assertEquals(100500, ((LocationDataEvent) received.get(0)).getLocation().latitude, 0);
		assertEquals(new LocationEnabledEvent(7), received.get(1));
	}

	@Test
	public void disableSendsStopScanAndWrongEventIsRefused()
	{
		dispatcher.dispatch(new DisableRequestEvent(EventSource.CORE, 3));
		assertEquals(List.of(new LocationDisabledEvent(3)), received);

		received.clear();
		LocationHandler handler = (LocationHandler) ((ModuleBase) dispatcher).handler;
		// Each handler method refuses an event of the wrong type with false and dispatches
		// nothing.
		assertFalse(handler.disableLocation(new EnableRequestEvent(1, 1, EventSource.CORE, 3)));
		assertFalse(handler.enableLocation(new DisableRequestEvent(EventSource.CORE, 3)));
		assertFalse(handler.setLocation(new DisableRequestEvent(EventSource.CORE, 3)));
		assertTrue(received.isEmpty());
	}

	@Test
	public void getLocationGivesUnknownUntilSetThenTheSetPoint()
	{
		Event get = new Event(new EventKey(LocationEventType.GET_LOCATION, EventSource.LOCATION), EventSource.CORE, 0);
		dispatcher.dispatch(get);
		assertEquals(100500, ((LocationDataEvent) received.get(0)).getLocation().latitude, 0);

		// GeoPoint's fourth argument is the accuracy checked below; the third argument is not
		// checked.
		dispatcher.dispatch(new SetLocationEvent(new GeoPoint(56.5, 85, 120, 10), EventSource.CORE));
		dispatcher.dispatch(get);

		// Three events: the unknown point from the first get, the point forwarded by the set, then
		// the set point again from the second get.
		assertEquals(3, received.size());
		GeoPoint emitted = ((LocationDataEvent) received.get(2)).getLocation();
		assertEquals(56.5, emitted.latitude, 1e-9);
		assertEquals(85, emitted.longitude, 1e-9);
		assertEquals(10, emitted.accuracy, 1e-6);
	}

	@Test
	public void setLocationForwardsThePoint()
	{
		GeoPoint point = new GeoPoint(1, 2, 3, 4);
		dispatcher.dispatch(new SetLocationEvent(point, EventSource.CORE));

		assertEquals(1, received.size());
		assertEquals(point, ((LocationDataEvent) received.get(0)).getLocation());
	}

	@Test
	public void handlerNotificationsDispatchPassThroughErrorAndStop()
	{
		listen(EventCodes.PASS_THROUGH, EventSource.CORE);
		listen(EventCodes.ERROR, EventSource.CORE);
		listen(EventCodes.STOP, EventSource.CORE);
		BaseHandler handler = ((ModuleBase) dispatcher).handler;

		// Even with null arguments, each notification dispatches one event of its kind from CORE
		// and returns true.
		assertTrue(handler.passThroughRequest(null));
		assertTrue(handler.notifyError(null));
		assertTrue(handler.notifyStop(null));

		assertEquals(3, received.size());
		assertEquals(new EventKey(EventCodes.PASS_THROUGH, EventSource.CORE), received.get(0).getKey());
		assertEquals(new EventKey(EventCodes.ERROR, EventSource.CORE), received.get(1).getKey());
		assertEquals(new EventKey(EventCodes.STOP, EventSource.CORE), received.get(2).getKey());
	}

	@Test
	public void geoPointNormalisesOutOfRangeCoordinates() throws Exception
	{
		// Latitude reflects at the poles, so 100 gives 80 and 200 gives -20. Longitude wraps into
		// -180 up to but not including 180, so 190 gives -170 and both 180 and -180 give -180.
		assertEquals(80, new GeoPoint(100, 0, 0, 0).latitude, 0);
		assertEquals(-80, new GeoPoint(-100, 0, 0, 0).latitude, 0);
		assertEquals(-20, new GeoPoint(200, 0, 0, 0).latitude, 0);
		assertEquals(-170, new GeoPoint(0, 190, 0, 0).longitude, 0);
		assertEquals(170, new GeoPoint(0, -190, 0, 0).longitude, 0);
		assertEquals(-180, new GeoPoint(0, 180, 0, 0).longitude, 0);
		assertEquals(-180, new GeoPoint(0, -180, 0, 0).longitude, 0);
		assertEquals(0, new GeoPoint(0, 720, 0, 0).longitude, 0);
		assertEquals(179.5, new GeoPoint(0, 179.5, 0, 0).longitude, 0);

		// The 100500 marker is kept as it is, not normalised.
		GeoPoint unknown = new GeoPoint(100500, 100500, 0, 0);
		assertEquals(100500, unknown.latitude, 0);
		assertEquals(100500, unknown.longitude, 0);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new GeoPoint(1, 2, 3, 4).writeTo(new DataOutputStream(bytes));
		// The test fixes the written form of a point at 32 bytes.
		assertEquals(32, bytes.size());
	}
}
