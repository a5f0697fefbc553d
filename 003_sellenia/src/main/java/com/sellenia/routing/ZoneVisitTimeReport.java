/*
 * A report that keeps the ReportSettings it was built with and returns them as its object-factory
 * setup; it logs under its own category.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import org.apache.log4j.Logger;

public class ZoneVisitTimeReport extends AbstractReport
implements ParametrizableObject, ParametrizedElement {
	
	private static Logger log =
		Logger.getLogger("com.sellenia.derivative.report.compare.zonevisittime");

    private ReportSettings setup;
    
    public ZoneVisitTimeReport(ReportSettings setup) {
        this.setup = setup;
    }

    @Override
    public ObjectFactorySetup getFactorySetup() {
        return setup;
    }


}
