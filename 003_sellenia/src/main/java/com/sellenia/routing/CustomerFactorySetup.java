/*
 * A factory setup with a single boolean option, useCustomers, which defaults to true and is
 * exposed as one BooleanParameter.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class CustomerFactorySetup extends AbstractObjectFactorySetup {
	
	public boolean useCustomers = true;
	
	@Override
	public List getParameters() {
		List pList = new ArrayList(1);
		pList.add(new BooleanParameter(this, "useCustomers"));
		return pList;
	}

}
