package com.sellenia.factory;

/**
 * The service with which object factories register, by role and name, and through which the
 * objects of a role are created.
 * <p>
 * A <em>setup</em> is a name that selects, for each role, which registered factory is used: the
 * factory registered under the setup's name, the choice a configured setup makes for the role, or
 * else the one registered as "default". A <em>subsystem</em> is an object created under a setup;
 * every object created while it is being built uses that setup and shares the objects of
 * {@link SharingLevel#SYSTEM}.
 */
public interface ObjectFactoryService {

    /** The role under which the service itself is found in a service manager. */
    String ROLE = ObjectFactoryService.class.getName();

    /** How widely an object obtained by {@link #getSharedObject} is shared. */
    enum SharingLevel {
        /** Not shared: every request creates a new object. */
        NONE,
        /** One object per subsystem being created. */
        SYSTEM,
        /** One object for every user of the service. */
        GLOBAL
    }

    /**
     * Registers a factory for a role under a name. A later registration under the same role and
     * name replaces the earlier one.
     */
    void register(String role, String name, ObjectFactory factory);

    /**
     * Creates an object of the role with the active setup.
     *
     * @return the new object, or <code>null</code> if no factory is registered for the role.
     */
    Object createObject(String role);

    /**
     * Creates an object of the role with the given setup (a configured setup or a name some
     * factory is registered under); <code>null</code> means the active setup.
     *
     * @return the new object, or <code>null</code> if the role or the setup is unknown.
     */
    Object createObject(String role, String setup);

    /**
     * Creates a subsystem of the role with the active setup.
     *
     * @return the new subsystem, or <code>null</code> if no factory is registered for the role.
     */
    Object createSubsystem(String role);

    /**
     * Creates a subsystem of the role with the given setup.
     *
     * @return the new subsystem, or <code>null</code> if the role or the setup is unknown.
     */
    Object createSubsystem(String role, String setup);

    /**
     * Returns the object of the role shared at the given level, creating it on first request.
     *
     * @return the shared object, or <code>null</code> if no factory is registered for the role.
     */
    Object getSharedObject(String role, SharingLevel level);

    /**
     * Makes the named setup the active one.
     *
     * @return <code>true</code> if the setup is known and is now active, <code>false</code> if it
     *         is unknown and the active setup is unchanged.
     */
    boolean useSetup(String setup);

    /** @return the name of the active setup. */
    String getActiveSetup();
}
