/*
 * Setup bean for route management with field defaults. getParameters exposes six settings as bound
 * parameter objects, and each one except the boolean is limited to the range from 0 up to its
 * type's maximum.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

public class RouteManagerSetup extends AbstractObjectFactorySetup  {
	
	boolean identifyCustomersWithZone = true;
	
	/**
	 * 3 * 60 * 1000 = 180000 ms.
	 */
	int maxAllowedRouteJumpMs = 3 * 60 * 1000; // 3 minutes max discreate route jump
	int routeMinLength = 20;
	
	double minRouteCentreDistResetZoneM = 5.0;
	double minRouteRadiusM = 10;
	
	int minTimeInZoneMs = 0;
	
	private boolean flagUnused = false;

	public RouteManagerSetup() {
	}

	@Override
	public List getParameters() {
		ArrayList r = new ArrayList(1);

		r.add(new BoundBooleanParameter(this,"identifyCustomersWithZone"));
		// These two are bound by the names "_maxAllowedRouteJumpMs" and "_routeMinLength", with a
		// leading underscore, unlike the other four.
		r.add(new BoundSecondIntegerParameter(this,"_maxAllowedRouteJumpMs",0, Integer.MAX_VALUE));
		r.add(new BoundIntegerParameter(this,"_routeMinLength",0, Integer.MAX_VALUE));
		r.add(new BoundDoubleParameter(this,"minRouteCentreDistResetZoneM",0.0, Double.MAX_VALUE));
		r.add(new WeightDoubleParameter(this,"minRouteRadiusM",0.0, Double.MAX_VALUE));
		r.add(new CountIntegerParameter(this,"minTimeInZoneMs",0, Integer.MAX_VALUE));
		return r;
	}
	
	
}
