package com.sellenia.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.routing.TopologyHolder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;
import org.junit.jupiter.api.Test;

/**
 * A factory registered with the service is configured from Avalon XML and creates its objects by
 * role, name and setup, the way the positioning, planning and visualization factories use it.
 */
class DefaultObjectFactoryServiceTest {

    /** Product of {@link RangeFactory}: the configured range and the name it was built under. */
    static final class Range {
        final String variant;
        final int limit;

        Range(String variant, int limit) {
            this.variant = variant;
            this.limit = limit;
        }
    }

    /** Same Avalon pattern as the routing factories, registered under two names. */
    public static final class RangeFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
        private ObjectFactoryService factoryService;
        private final String name;
        private int limit = 10;

        public RangeFactory(ObjectFactoryService factoryService, String name) {
            this.factoryService = factoryService;
            this.name = name;
            initialize();
        }

        public void service(ServiceManager manager) throws ServiceException {
            factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
        }

        public void initialize() {
            factoryService.register("Range", name, this);
        }

        public Object createObject(String role) {
            return new Range(name, limit);
        }

        public void configure(Configuration configuration) {
            limit = configuration.getChild("algorithm").getChild("limit").getValueAsInteger(limit);
        }
    }

    private static final String CONF =
        "<configuration activeSetup='default'>"
        + "  <component class='com.sellenia.routing.ProbabilityFunctionFactory'/>"
        + "  <setup name='wide'><use role='Range' name='fine'/></setup>"
        + "  <factory role='Range' name='fine'><algorithm><limit>42</limit></algorithm></factory>"
        + "</configuration>";

    @Test
    void configuredFactoryCreatesByRoleNameAndSetup() throws Exception {
        DefaultObjectFactoryService service = new DefaultObjectFactoryService();
        new RangeFactory(service, "default");
        new RangeFactory(service, "fine");

        Configuration conf = new DefaultConfigurationBuilder()
            .build(new ByteArrayInputStream(CONF.getBytes(StandardCharsets.UTF_8)));
        service.configure(conf);
        service.initialize();
        service.applyConfiguration(conf);

        // The declared component went through service() and initialize() and registered itself.
        assertInstanceOf(TopologyHolder.class, service.createObject("NAProbabilityFunction"));
        assertSame(service, service.lookup(ObjectFactoryService.ROLE));

        Range byRole = (Range) service.createObject("Range");
        assertEquals("default", byRole.variant);
        assertEquals(10, byRole.limit);

        Range byName = (Range) service.createObject("Range", "fine");
        assertEquals("fine", byName.variant);
        assertEquals(42, byName.limit);

        Range bySetup = (Range) service.createSubsystem("Range", "wide");
        assertEquals("fine", bySetup.variant);

        assertTrue(service.useSetup("wide"));
        assertEquals("wide", service.getActiveSetup());
        assertEquals(42, ((Range) service.createObject("Range")).limit);
        assertSame(service.getSharedObject("Range", ObjectFactoryService.SharingLevel.GLOBAL),
            service.getSharedObject("Range", ObjectFactoryService.SharingLevel.GLOBAL));
    }

    @Test
    void unknownNamesGiveNull() {
        DefaultObjectFactoryService service = new DefaultObjectFactoryService();
        new RangeFactory(service, "default");

        // Callers such as DefaultVisualizationManager treat null as "cannot be created".
        assertNull(service.createObject("NoSuchRole"));
        assertNull(service.createObject("Range", "noSuchName"));
        assertNull(service.createSubsystem("NoSuchRole"));
        assertFalse(service.useSetup("noSuchSetup"));
        assertEquals("default", service.getActiveSetup());
    }
}
