/*
 * Projects a GPS point to a GpsPosition without consulting the empty map repository it is built
 * with.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.gps.GpsPoint;
import com.sellenia.survey.model.map.DefaultMapRepository;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Position;

public class NullGpsProjectionist extends GpsProjectionist {

    public NullGpsProjectionist() {
        super(new DefaultMapRepository());
    }

    @Override
    public Position positionFor(GpsPoint gpsPoint) {
        return GpsPosition.create(gpsPoint);
    }
}
