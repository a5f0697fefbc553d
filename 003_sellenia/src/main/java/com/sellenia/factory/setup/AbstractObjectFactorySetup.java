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
     * Copies the parameter values of another setup into this one: each parameter of this setup
     * takes the value of the other's parameter with the same name and kind. Parameters the other
     * setup lacks keep their values.
     *
     * @param other the setup to copy from; <code>null</code> copies nothing.
     * @return this setup.
     */
    public ObjectFactorySetup copy(ObjectFactorySetup other) {
        if (other == null) {
            return this;
        }
        List sources = other.getParameters();
        for (Iterator it = getParameters().iterator(); it.hasNext();) {
            Object target = it.next();
            if (!(target instanceof FactoryParameter)) {
                continue;
            }
            FactoryParameter source = getParameterByName(sources, ((FactoryParameter) target).getName());
            if (target instanceof FactoryParameterDouble && source instanceof FactoryParameterDouble) {
                ((FactoryParameterDouble) target).setValue(((FactoryParameterDouble) source).getValue());
            } else if (target instanceof FactoryParameterInteger && source instanceof FactoryParameterInteger) {
                ((FactoryParameterInteger) target).setValue(((FactoryParameterInteger) source).getValue());
            } else if (target instanceof FactoryParameterBoolean && source instanceof FactoryParameterBoolean) {
                ((FactoryParameterBoolean) target).setValue(((FactoryParameterBoolean) source).getValue());
            } else if (target instanceof FactoryParameterString && source instanceof FactoryParameterString) {
                ((FactoryParameterString) target).setValue(((FactoryParameterString) source).getValue());
            }
        }
        return this;
    }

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
