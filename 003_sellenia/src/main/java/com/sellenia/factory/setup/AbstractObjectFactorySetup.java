package com.sellenia.factory.setup;

import java.util.Iterator;
import java.util.List;

/**
 * Base of the factory setups: subclasses list their parameters.
 */
public abstract class AbstractObjectFactorySetup implements ObjectFactorySetup {

    protected AbstractObjectFactorySetup() {
    }

    public abstract List getParameters();

    /**
     * Finds a parameter by name.
     *
     * @param parameters a list of {@link FactoryParameter}s, as returned by
     *            {@link ObjectFactorySetup#getParameters()}.
     * @param name the parameter name.
     * @return the first parameter with that name, or <code>null</code>.
     */
    public static FactoryParameter getParameterByName(List parameters, String name) {
        if (parameters == null || name == null) {
            return null;
        }
        for (Iterator it = parameters.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof FactoryParameter && name.equals(((FactoryParameter) element).getName())) {
                return (FactoryParameter) element;
            }
        }
        return null;
    }
}
