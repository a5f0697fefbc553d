package com.sellenia.factory.setup;

/**
 * An integer parameter with an allowed range.
 */
public interface FactoryParameterInteger extends FactoryParameter {

    int getValue();

    void setValue(int value);

    int getMinimumValue();

    int getMaximumValue();
}
