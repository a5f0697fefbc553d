package com.sellenia.factory.setup;

/**
 * A named parameter of an {@link ObjectFactorySetup}.
 */
public interface FactoryParameter {

    /** @return the parameter name. */
    String getName();
}
