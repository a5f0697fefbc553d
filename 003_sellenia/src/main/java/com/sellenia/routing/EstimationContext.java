package com.sellenia.routing;

import com.sellenia.geometry.Point;

/**
 * Signal model of one transmitter used while fitting a transmitter position: the transmitter
 * position, the attenuation model and its parameters, and the signal level it gives at a point.
 * DefaultEstimationContext is the plain implementation.
 */
public interface EstimationContext {

	void setPosition(Point point);

	void setAttenuationModel(AttenuationModel model);

	void setDistanceScale(double scale);

	void setAttenuationCoefficient(double reference);

	void setExponent(double exponent);

	void setNoiseFactor(double noiseFactor);

	double getDistanceScale();

	double getSignalLevel(Point location);
}
