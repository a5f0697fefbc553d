package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

/**
 * Factory for {@link com.sellenia.routing.FloorCoordinateSystemManager}
 * instances under the {@code CoordinateSystemManager/multicore} factory key.
 *
 * <p>{@link Serviceable} acquires the
 * {@link com.sellenia.factory.ObjectFactoryService}, {@link Initializable}
 * ({@code initialize()}) registers {@code this} with the factory service,
 * and {@code ObjectFactory}
 * ({@code createObject(String)}) produces a new {@code FloorCoordinateSystemManager}
 * for every call, ignoring the hint argument.
 */
public class CoordinateSystemManagerFactory
        implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;

    /**
     * For the Avalon container: factoryService stays null until service() runs.
     */
    public CoordinateSystemManagerFactory() {
        super();
    }

    /**
     * Registers at once under CoordinateSystemManager/multicore, so factoryService2 must not be
     * null.
     */
    public CoordinateSystemManagerFactory(
            final ObjectFactoryService factoryService2) {
        super();
        this.factoryService = factoryService2;
        initialize();
    }

    @Override
    public void service(final ServiceManager mgr) throws ServiceException {
        this.factoryService = (ObjectFactoryService) mgr
                .lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Must run after service(), because a null factoryService makes this throw
     * NullPointerException.
     */
    @Override
    public void initialize() {
        this.factoryService.register("CoordinateSystemManager",
                "multicore", this);
    }

    @Override
    public Object createObject(String hint) {
        return new FloorCoordinateSystemManager();
    }

    /**
     * Reads nothing and exists only to satisfy Configurable.
     */
    @Override
    public void configure(Configuration configuration)
            throws ConfigurationException {}
}
