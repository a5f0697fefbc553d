/*
 * Defines how an access point measurement is mapped to the paint that colours its display row.
 */
package com.sellenia.sitesurvey.measurement;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

import java.awt.Paint;

public interface AccessPointMeasurementPaintProvider {

    Paint paintFor(AccessPointMeasurement apm);

}
