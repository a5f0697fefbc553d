package com.sellenia.factory.setup;

/**
 * A text parameter.
 */
public interface FactoryParameterString extends FactoryParameter {

    String getValue();

    void setValue(String value);

    /** @return the value used when none has been set. */
    String getDefaultValue();
}
