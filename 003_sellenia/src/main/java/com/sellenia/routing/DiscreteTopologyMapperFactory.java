/*
 * Registers itself with an ObjectFactoryService under the role DiscreteTopologyMapper and the
 * variant default, and answers each createObject call with a new ThresholdTable built from the
 * RoutePlaceholder it holds. In the Avalon lifecycle, service supplies the factory service before
 * initialize registers with it. The one-argument constructor instead sets the service and
 * registers at once.
 */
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
 * Avalon factory for discrete topology mappers.
 *
 */
public class DiscreteTopologyMapperFactory implements ObjectFactory,
                                                      Initializable,
                                                      Configurable,
                                                      Serviceable {

    // Fields --------------------------------------------------------

    protected ObjectFactoryService objectFactory;

    protected RoutePlaceholder config = new RoutePlaceholder(); 

    // Constructors --------------------------------------------------

    public DiscreteTopologyMapperFactory() {
    }

    public DiscreteTopologyMapperFactory(ObjectFactoryService objectFactory) {

        this.objectFactory = objectFactory;
        initialize();
    }

    // Avalon methods ------------------------------------------------

    public void service(ServiceManager manager)
    throws ServiceException {

        // Must run before initialize, which dereferences objectFactory.
        objectFactory = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    // Methods -------------------------------------------------------
    
    public void initialize() {

        objectFactory.register("DiscreteTopologyMapper", "default", this);
    }

    public Object createObject(String variant) {

        // Any variant yields a ThresholdTable, which is handed the RoutePlaceholder held at the
        // time of the call.
        return new ThresholdTable(this.config);
    }

    /* (non-Javadoc)
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration config) 
    throws ConfigurationException {

        // Replaces the RoutePlaceholder, so only tables created after this call receive the new
        // instance; tables created earlier were handed the previous one.
        this.config = new RoutePlaceholder();
    }
}
