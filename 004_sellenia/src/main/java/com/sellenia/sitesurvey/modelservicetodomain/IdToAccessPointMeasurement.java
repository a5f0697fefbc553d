/*
 * Looks up an access point measurement by numeric id; AccessPointMeasurementMapper implements it.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

public interface IdToAccessPointMeasurement {

	AccessPointMeasurement getAccessPointMeasurement(long id);
	
}
