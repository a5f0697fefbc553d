package com.sellenia.factory.setup;

/**
 * A floating-point parameter with an allowed range.
 */
public interface FactoryParameterDouble extends FactoryParameter {

    double getValue();

    void setValue(double value);

    double getMinimumValue();

    double getMaximumValue();
}
