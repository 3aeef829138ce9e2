/*
 * Creates Dispatcher instances; DEFAULT is one factory shared through the constant.
 */
package com.telvotra.ppf.core;

public interface FactoryInterface
{
	/**
	 * The factory of the library's dispatcher.
	 */
	FactoryInterface DEFAULT = new DispatcherFactory();

	Dispatcher create();
}
