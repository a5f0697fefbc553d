/*
 * Reduces one Scanning to a single station measurement per composite access point. The service
 * assigns each measurement to an access point, and for each one the reading with the greatest
 * signal strength is kept. The LinkedHashMap keeps access points in the order they were first met
 * in the scan.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasurementSelector {

    private final AccessPointService accessPointService;

    public MeasurementSelector(AccessPointService accessPointService) {
        this.accessPointService = accessPointService;
    }

    public Map<CompositeAccessPoint, StationMeasurement> selectMeasurementsFrom(Scanning scanning) {
        Map<CompositeAccessPoint, StationMeasurement> accessPoints = new LinkedHashMap<CompositeAccessPoint, StationMeasurement>();

        for (Measurement m : Elements.of(scanning.measurements())) {
            CompositeAccessPoint assignedAccessPoint = accessPointService.assignToAccessPoint(m.getAccessPointMeasurement());
            // The first measurement for an access point is stored. A later one replaces it only
            // when hasGreaterSignalStrength against the stored one is true, so on a tie the
            // earlier reading stays.
            if (!accessPoints.containsKey(assignedAccessPoint)) {
                accessPoints.put(assignedAccessPoint, m.getStationMeasurement());
            } else {
                if (m.getStationMeasurement().hasGreaterSignalStrength(accessPoints.get(assignedAccessPoint))) {
                    accessPoints.put(assignedAccessPoint, m.getStationMeasurement());
                }
            }
        }

        return accessPoints;
    }

}
