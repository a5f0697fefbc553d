package com.sellenia.routing;

import com.sellenia.positioning.target.MeasurementDeviceInfo;
import com.sellenia.positioning.target.TargetObjectInfo;

/**
 * Helper class which groups a minimum mark finder and measurement signal loss,
 * both based on the sensitivity of the first measurement device when known.
 */
public class TargetSensorModel implements RouteMarker {
    MinimumMarkTracker sensor;
    ConstantValue loss;

    public TargetSensorModel(TargetObjectInfo deviceInfo, int markThreshold, double minimumSensitivity) {
        double minimum = Double.NaN;

        // Only the first device counts. No devices or a null first device leaves the sensitivity
        // unknown.
        if (deviceInfo.getMeasurementDeviceCount() > 0) {
            MeasurementDeviceInfo first = deviceInfo.getMeasurementDeviceInfo(0);

            if (first != null) {
                minimum = first.getDeviceSensitivity();
            }
        }

        // With no known sensitivity the tracker falls back to -70.0, while the loss falls back to
        // minimumSensitivity, so the two can differ.
        sensor = new MinimumMarkTracker(Double.isNaN(minimum) ? -70.0 : minimum, markThreshold);

        loss = new ConstantValue(Double.isNaN(minimum) ? minimumSensitivity : minimum);
    }
}
