package com.sellenia.factory.setup;

/**
 * An object whose behaviour is set by an {@link ObjectFactorySetup}.
 */
public interface ParametrizableObject {

    /** @return the setup in use; edits to it affect this object. */
    ObjectFactorySetup getFactorySetup();
}
