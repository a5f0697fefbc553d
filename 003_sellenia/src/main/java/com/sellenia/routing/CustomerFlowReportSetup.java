/*
 * Supplies the configurable parameters of a customer flow report: a title, a time-span text, four
 * bounding-box bounds and two image scales. Each parameter is created with this setup as its owner
 * and, where numeric, with its allowed range.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class CustomerFlowReportSetup extends AbstractObjectFactorySetup {

	String title = "Customer flow monitoring";
	String dataTime = "19.08-30.08.2008";

	int minX = 0;
	int minY = 0;
	int maxX = 0;
	int maxY = 0;

	double scaleX = 1.0;
	double scaleY = 1.0;

	
	
	@Override
	public List getParameters() {
		// The capacity of 1 is only a starting size; the list grows to hold all eight parameters.
		List parameters = new ArrayList(1);
		
		parameters.add(new PrimaryStringParameter(this, "reportTitle"));
		parameters.add(new SecondaryStringParameter(this, "reportDataTime"));

		// Bounding-box values accept 0 up to Integer.MAX_VALUE, and the scales below accept 0.0 to
		// 10.0.
		parameters.add(new PrimaryIntParameter(this, "boundingBoxXmin", 0, Integer.MAX_VALUE));
		parameters.add(new SecondaryIntParameter(this, "boundingBoxYmin", 0, Integer.MAX_VALUE));
		parameters.add(new FourthIntParameter(this, "boundingBoxXmax", 0, Integer.MAX_VALUE));
		parameters.add(new ThirdIntParameter(this, "boundingBoxYmax", 0, Integer.MAX_VALUE));
		
		
		parameters.add(new SecondaryDoubleParameter(this, "reportImageScaleX", 0.0, 10.0));
		parameters.add(new PrimaryDoubleParameter(this, "reportImageScaleY", 0.0, 10.0));
		return parameters;
	}

}
