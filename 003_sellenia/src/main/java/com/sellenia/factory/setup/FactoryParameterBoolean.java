package com.sellenia.factory.setup;

/**
 * A yes/no parameter.
 */
public interface FactoryParameterBoolean extends FactoryParameter {

    boolean getValue();

    void setValue(boolean value);
}
