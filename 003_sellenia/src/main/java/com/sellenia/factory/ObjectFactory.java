package com.sellenia.factory;

/**
 * A factory that registers with an {@link ObjectFactoryService} under a role and a name and
 * creates the objects of that role.
 */
public interface ObjectFactory {

    /**
     * Creates a new object.
     *
     * @param role the role the object is requested for; a factory registered for several roles
     *            tells them apart by this name.
     * @return the new object.
     */
    Object createObject(String role);
}
