package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

/**
 * A trivial factory setup for use with unparameterizable factories.
 */
public class EmptyParameterFactorySetup extends AbstractObjectFactorySetup {

	/**
	 * @see ObjectFactorySetup#getParameters()
	 */
	@Override
	public List getParameters() {
		// Each call returns a new empty list, so one caller's additions never reach another
		// caller.
		return new ArrayList(1);
	}
}
