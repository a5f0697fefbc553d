package com.sellenia.routing;

import com.sellenia.geometry.Point;

/**
 * Evaluator configured with a point, an attenuation model and four coefficients; it yields a
 * value.
 */
public interface PointEvaluator {
    void setPoint(Point point);

    void setModel(AttenuationModel model);

    void setAlpha(double value);

    void setGamma(double value);

    void setBeta(double value);

    void setDelta(double value);

    double getValue();

    double evaluate(Point point);
}
