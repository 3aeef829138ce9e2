/*
 * Factory whose create builds a LocationService from ServiceConfig.defaultConfig and returns it as
 * a Dispatcher.
 */
package com.telvotra.ppf.core;

import com.telvotra.ppf.location.LocationService;

final class DispatcherFactory implements FactoryInterface
{
	@Override
	public final Dispatcher create()
	{
		return new LocationService(ServiceConfig.defaultConfig);
	}
}
