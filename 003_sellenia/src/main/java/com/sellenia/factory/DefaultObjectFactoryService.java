package com.sellenia.factory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;
import org.apache.log4j.Logger;

/**
 * The object factory service used by the positioning, visualization and planning factories.
 * <p>
 * Factories register by role and name. The service is configured from an Avalon configuration in
 * three steps, in this order:
 * <ol>
 * <li>{@link #configure(Configuration)} reads the setups, the active setup and the extra
 * components to instantiate;</li>
 * <li>{@link #initialize()} runs the lifecycle of those components ({@link Serviceable#service}
 * with this service as the service manager, then {@link Initializable#initialize}), which
 * registers them;</li>
 * <li>{@link #applyConfiguration(Configuration)} hands every registered {@link Configurable}
 * factory its own element, or an empty one when the configuration has none for it.</li>
 * </ol>
 * The configuration looks like this (the root element's name is free, every part is optional):
 *
 * <pre>
 * &lt;configuration activeSetup="default"&gt;
 *   &lt;component class="com.example.SomeFactory"/&gt;
 *   &lt;setup name="eco" extends="default"&gt;
 *     &lt;use role="ShortestPathCache" name="eco"/&gt;
 *   &lt;/setup&gt;
 *   &lt;factory role="TrackingAlgorithm" name="default"&gt;
 *     &lt;algorithm&gt;...&lt;/algorithm&gt;
 *   &lt;/factory&gt;
 * &lt;/configuration&gt;
 * </pre>
 *
 * For a role, a setup selects the factory its <code>use</code> element names, else the factory
 * registered under the setup's own name, else (following <code>extends</code>) its parent's
 * choice, else the factory registered as "default", else the first one registered for the role.
 * An unknown role or setup gives <code>null</code>.
 */
public class DefaultObjectFactoryService
    implements ObjectFactoryService, Configurable, Initializable, ServiceManager {

    public static final String DEFAULT_SETUP = "default";

    private static final Logger log = Logger.getLogger(DefaultObjectFactoryService.class);

    /** A named setup read from the configuration. */
    private static final class SetupDefinition {
        final String parent;
        final Map<String, String> uses = new HashMap<String, String>();

        SetupDefinition(String parent) {
            this.parent = parent;
        }
    }

    /** The setup and the system-shared objects of the creation running on this thread. */
    private static final class Context {
        final String setup;
        final Map<String, Object> systemShared;

        Context(String setup, Map<String, Object> systemShared) {
            this.setup = setup;
            this.systemShared = systemShared;
        }
    }

    /** role -> (name -> factory), in registration order. */
    private final Map<String, LinkedHashMap<String, ObjectFactory>> registry =
        new LinkedHashMap<String, LinkedHashMap<String, ObjectFactory>>();

    private final Map<String, SetupDefinition> setups = new HashMap<String, SetupDefinition>();

    private final List<Object> pendingComponents = new ArrayList<Object>();

    private final List<Object> components = new ArrayList<Object>();

    private final Map<String, Object> globalShared = new HashMap<String, Object>();

    /** System-shared objects requested outside any subsystem. */
    private final Map<String, Object> serviceSystemShared = new HashMap<String, Object>();

    private final ThreadLocal<Deque<Context>> contexts = new ThreadLocal<Deque<Context>>() {
        @Override
        protected Deque<Context> initialValue() {
            return new ArrayDeque<Context>();
        }
    };

    private volatile String activeSetup = DEFAULT_SETUP;

    private String configuredActiveSetup;

    private boolean initialized;

    public DefaultObjectFactoryService() {
    }

    // ------------------------------------------------------------------ registration

    public void register(String role, String name, ObjectFactory factory) {
        if (role == null || name == null || factory == null) {
            throw new IllegalArgumentException("role, name and factory are required");
        }
        synchronized (registry) {
            LinkedHashMap<String, ObjectFactory> names = registry.get(role);
            if (names == null) {
                names = new LinkedHashMap<String, ObjectFactory>();
                registry.put(role, names);
            }
            names.put(name, factory);
        }
    }

    // ------------------------------------------------------------------ configuration lifecycle

    /**
     * Reads the setups, the active setup and the components to instantiate. Replaces the setups
     * of an earlier configuration.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
        Map<String, SetupDefinition> read = new HashMap<String, SetupDefinition>();
        Configuration[] setupConfs = configuration.getChildren("setup");
        for (int i = 0; i < setupConfs.length; i++) {
            String name = setupConfs[i].getAttribute("name");
            SetupDefinition def = new SetupDefinition(setupConfs[i].getAttribute("extends", null));
            Configuration[] uses = setupConfs[i].getChildren("use");
            for (int j = 0; j < uses.length; j++) {
                def.uses.put(uses[j].getAttribute("role"), uses[j].getAttribute("name"));
            }
            read.put(name, def);
        }

        List<Object> created = new ArrayList<Object>();
        Configuration[] componentConfs = configuration.getChildren("component");
        for (int i = 0; i < componentConfs.length; i++) {
            String className = componentConfs[i].getAttribute("class");
            try {
                created.add(Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                throw new ConfigurationException("Cannot instantiate component " + className,
                    componentConfs[i], e);
            }
        }

        synchronized (setups) {
            setups.clear();
            setups.putAll(read);
        }
        synchronized (pendingComponents) {
            pendingComponents.addAll(created);
        }
        configuredActiveSetup = configuration.getAttribute("activeSetup", null);
    }

    /**
     * Runs the lifecycle of the configured components, which register themselves, and then
     * activates the configured setup.
     *
     * @throws IllegalStateException if a component fails its lifecycle.
     */
    public void initialize() {
        List<Object> todo;
        synchronized (pendingComponents) {
            todo = new ArrayList<Object>(pendingComponents);
            pendingComponents.clear();
        }
        for (Iterator<Object> it = todo.iterator(); it.hasNext();) {
            Object component = it.next();
            try {
                if (component instanceof Serviceable) {
                    ((Serviceable) component).service(this);
                }
                if (component instanceof Initializable) {
                    ((Initializable) component).initialize();
                }
            } catch (Exception e) {
                throw new IllegalStateException("Initialization of component "
                    + component.getClass().getName() + " failed", e);
            }
            components.add(component);
        }
        if (configuredActiveSetup != null && !useSetup(configuredActiveSetup)) {
            log.warn("Configured active setup '" + configuredActiveSetup + "' is unknown; keeping '"
                + activeSetup + "'");
        }
        initialized = true;
    }

    /**
     * Configures every registered {@link Configurable} factory once: with the first
     * <code>factory</code> element that names one of its registrations (role, and name or
     * "default"), or with an empty configuration. A factory that fails does not keep the others
     * from being configured; the first failure is thrown at the end.
     */
    public void applyConfiguration(Configuration configuration) throws ConfigurationException {
        Map<ObjectFactory, Configuration> elements = new IdentityHashMap<ObjectFactory, Configuration>();
        Configuration[] factoryConfs = configuration.getChildren("factory");
        for (int i = 0; i < factoryConfs.length; i++) {
            String role = factoryConfs[i].getAttribute("role");
            String name = factoryConfs[i].getAttribute("name", DEFAULT_SETUP);
            ObjectFactory factory = lookupFactory(role, name);
            if (factory == null) {
                log.warn("Configuration for unregistered factory " + role + "/" + name + " ignored");
            } else if (!elements.containsKey(factory)) {
                elements.put(factory, factoryConfs[i]);
            }
        }

        ConfigurationException firstFailure = null;
        for (Iterator<ObjectFactory> it = allFactories().iterator(); it.hasNext();) {
            ObjectFactory factory = it.next();
            if (factory instanceof Configurable) {
                Configuration element = elements.get(factory);
                if (element == null) {
                    element = new DefaultConfiguration("factory", "-");
                }
                try {
                    ((Configurable) factory).configure(element);
                } catch (ConfigurationException e) {
                    // The other factories are still configured; the first failure is reported
                    // once all have had their turn.
                    log.error("Configuration of " + factory.getClass().getName() + " failed", e);
                    if (firstFailure == null) {
                        firstFailure = e;
                    }
                }
            }
        }
        if (firstFailure != null) {
            throw firstFailure;
        }
    }

    /** @return whether {@link #initialize()} has run. */
    public boolean isInitialized() {
        return initialized;
    }

    // ------------------------------------------------------------------ setups

    public boolean useSetup(String setup) {
        if (!isKnownSetup(setup)) {
            return false;
        }
        activeSetup = setup;
        return true;
    }

    public String getActiveSetup() {
        return activeSetup;
    }

    private boolean isKnownSetup(String setup) {
        if (setup == null) {
            return false;
        }
        if (DEFAULT_SETUP.equals(setup)) {
            return true;
        }
        synchronized (setups) {
            if (setups.containsKey(setup)) {
                return true;
            }
        }
        synchronized (registry) {
            for (Iterator<LinkedHashMap<String, ObjectFactory>> it = registry.values().iterator(); it.hasNext();) {
                if (it.next().containsKey(setup)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The registered name the setup selects for the role, or null if the role is unknown. */
    private String resolveName(String role, String setup) {
        synchronized (registry) {
            LinkedHashMap<String, ObjectFactory> names = registry.get(role);
            if (names == null || names.isEmpty()) {
                return null;
            }
            Set<String> visited = new HashSet<String>();
            String current = setup;
            while (current != null && visited.add(current)) {
                SetupDefinition def;
                synchronized (setups) {
                    def = setups.get(current);
                }
                if (def != null) {
                    String chosen = def.uses.get(role);
                    if (chosen != null) {
                        if (names.containsKey(chosen)) {
                            return chosen;
                        }
                        log.warn("Setup '" + current + "' selects unregistered " + role + "/" + chosen);
                    }
                }
                if (names.containsKey(current)) {
                    return current;
                }
                current = def != null ? def.parent : null;
            }
            if (names.containsKey(DEFAULT_SETUP)) {
                return DEFAULT_SETUP;
            }
            return names.keySet().iterator().next();
        }
    }

    private ObjectFactory lookupFactory(String role, String name) {
        synchronized (registry) {
            Map<String, ObjectFactory> names = registry.get(role);
            return names == null ? null : names.get(name);
        }
    }

    private List<ObjectFactory> allFactories() {
        Map<ObjectFactory, Boolean> seen = new IdentityHashMap<ObjectFactory, Boolean>();
        List<ObjectFactory> result = new ArrayList<ObjectFactory>();
        synchronized (registry) {
            for (Iterator<LinkedHashMap<String, ObjectFactory>> it = registry.values().iterator(); it.hasNext();) {
                for (Iterator<ObjectFactory> f = it.next().values().iterator(); f.hasNext();) {
                    ObjectFactory factory = f.next();
                    if (seen.put(factory, Boolean.TRUE) == null) {
                        result.add(factory);
                    }
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ creation

    private Context currentContext() {
        return contexts.get().peek();
    }

    private String effectiveSetup(String setup) {
        if (setup != null) {
            return setup;
        }
        Context context = currentContext();
        return context != null ? context.setup : activeSetup;
    }

    public Object createObject(String role) {
        return create(role, null, false);
    }

    public Object createObject(String role, String setup) {
        return create(role, setup, false);
    }

    public Object createSubsystem(String role) {
        return create(role, null, true);
    }

    public Object createSubsystem(String role, String setup) {
        return create(role, setup, true);
    }

    private Object create(String role, String setup, boolean subsystem) {
        if (setup != null && !isKnownSetup(setup)) {
            log.warn("Cannot create " + role + ": unknown setup '" + setup + "'");
            return null;
        }
        String used = effectiveSetup(setup);
        String name = resolveName(role, used);
        if (name == null) {
            log.warn("Cannot create " + role + ": no factory registered for it");
            return null;
        }
        ObjectFactory factory = lookupFactory(role, name);
        if (!subsystem && setup == null) {
            return factory.createObject(role);
        }
        Map<String, Object> shared;
        if (subsystem) {
            shared = new HashMap<String, Object>();
        } else {
            Context context = currentContext();
            shared = context != null ? context.systemShared : serviceSystemShared;
        }
        Deque<Context> stack = contexts.get();
        stack.push(new Context(used, shared));
        try {
            return factory.createObject(role);
        } finally {
            stack.pop();
        }
    }

    public Object getSharedObject(String role, SharingLevel level) {
        if (level == null || level == SharingLevel.NONE) {
            return createObject(role);
        }
        String name = resolveName(role, effectiveSetup(null));
        if (name == null) {
            log.warn("Cannot share " + role + ": no factory registered for it");
            return null;
        }
        Map<String, Object> shared;
        if (level == SharingLevel.GLOBAL) {
            shared = globalShared;
        } else {
            Context context = currentContext();
            shared = context != null ? context.systemShared : serviceSystemShared;
        }
        String key = role + "/" + name;
        synchronized (shared) {
            Object object = shared.get(key);
            if (object == null) {
                object = lookupFactory(role, name).createObject(role);
                if (object != null) {
                    shared.put(key, object);
                }
            }
            return object;
        }
    }

    // ------------------------------------------------------------------ ServiceManager

    /**
     * {@link ObjectFactoryService#ROLE} gives this service; a registered role gives its globally
     * shared object.
     */
    public Object lookup(String key) throws ServiceException {
        if (ROLE.equals(key)) {
            return this;
        }
        Object object = hasService(key) ? getSharedObject(key, SharingLevel.GLOBAL) : null;
        if (object == null) {
            throw new ServiceException(key, "No service registered for " + key);
        }
        return object;
    }

    public boolean hasService(String key) {
        if (ROLE.equals(key)) {
            return true;
        }
        synchronized (registry) {
            Map<String, ObjectFactory> names = registry.get(key);
            return names != null && !names.isEmpty();
        }
    }

    /**
     * Looked-up objects are shared for the lifetime of the service, so releasing one leaves it in
     * place for the other users.
     */
    public void release(Object object) {
    }
}
