package com.sellenia.factory.setup;

import java.util.List;

/**
 * The settings of an object factory, exposed as a list of named, editable parameters.
 */
public interface ObjectFactorySetup {

    /**
     * @return the parameters of this setup ({@link FactoryParameter} elements). Each parameter
     *         reads and writes the setup directly.
     */
    List getParameters();
}
