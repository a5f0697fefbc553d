/*
 * Orders N-band measurements before all others and treats every other pair as equal, so a stable
 * sort keeps the original order inside each group. AccessPointMapper reverses it to put N last.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.WlanBand;

import java.util.Comparator;

public class AccessPointMeasurementByBandComparator implements Comparator<AccessPointMeasurement> {
	
	@Override
	public int compare(AccessPointMeasurement first, AccessPointMeasurement second) {
		if (first.getWlanBand().equals(WlanBand.N) && ! second.getWlanBand().equals(WlanBand.N)) {
			return -1;
		}
		if (second.getWlanBand().equals(WlanBand.N) && ! first.getWlanBand().equals(WlanBand.N)) {
			return 1;
		}
		return 0;
	}

}
