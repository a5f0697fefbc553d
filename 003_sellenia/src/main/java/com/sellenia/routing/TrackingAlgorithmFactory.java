/*
 * Builds TrackingAlgorithm instances for the ObjectFactoryService under the role TrackingAlgorithm
 * and the variant default. configure reads the algorithm child of the Avalon configuration into
 * propagation settings, movement settings, speed-model search grids, movement profiles linked to
 * those grids by label, and tracking profiles keyed by name. createObject then hands this state to
 * each new algorithm. A RandomTable and a debug stream pool persist between calls and are shared
 * by the algorithms created: the table is rebuilt when the seed changes, and the pool is reopened
 * after configure clears it. service must supply the factory service before initialize registers.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

/**
 * Avalon factory for dependency injection.
 * 
 *
 */
public class TrackingAlgorithmFactory implements ObjectFactory,
                                                Initializable,
                                                Configurable,
                                                Serviceable {

    protected ObjectFactoryService objectFactory;

    /**
     * Shared randomness, rebuilt when the seed changes.
     */
    private RandomTable random = null;
    /**
     * Starts at -1, so the first createObject always builds the table; the null check covers a
     * configured seed that is itself -1.
     */
    private int lastSeed = -1;

    /**
     * Base parameters [values here are defaults]
     */
    private int historySize = 10;
    private MovementProfile[] movementProfiles;
    private SearchGrid[] speedModels;
    private MovementConfig routeConfig = new MovementConfig();
    private Map trackingProfiles = new HashMap();

    private PrintStreamPool debugStreams = null;

    private PropagationSettings algorithmConfig = new PropagationSettings();

    // Constructors --------------------------------------------------

    public TrackingAlgorithmFactory() {
    }

    public TrackingAlgorithmFactory(ObjectFactoryService objectFactory) {

        this.objectFactory = objectFactory;
        initialize();
    }

    // Avalon methods ------------------------------------------------

    public void service(ServiceManager manager)
    throws ServiceException {

        objectFactory = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    // Methods -------------------------------------------------------

    public void initialize() {

        // Hard code as "default" - single variant registered
        objectFactory.register("TrackingAlgorithm", "default", this);
    }

    public Object createObject(String variant) {

        // Rebuild the random table when the configured seed changes
        if ((random == null) || (lastSeed != algorithmConfig.randomSeed)) {
            // A seed of 0 gives an unseeded Random; any other value makes the sequence repeat on
            // each rebuild with that seed.
            Random r = 
                (algorithmConfig.randomSeed == 0)
                ? new Random()
                : new Random(algorithmConfig.randomSeed);
            // Every algorithm created until the seed changes receives this same table.
            random = new RandomTable(r);
            lastSeed = algorithmConfig.randomSeed;
        }

        TrackingAlgorithm newAlgorithm  =
            new TrackingAlgorithm(objectFactory, random, 
                                        algorithmConfig);

        // Ensure at least one SpeedModel
        if ((speedModels == null) || (speedModels.length == 0)) {
            // Reached only when configure has not run, since configure always leaves at least one
            // grid; the default is stored in the field and reused by later calls.
            TrackingAlgorithm.LOG.warn("No SpeedModels configured! Using defaults");
            SpeedModel sm = new SpeedModel();
            speedModels = new SearchGrid[]{ sm.buildMovementModel() };
        }

        // Opened once and then reused; if opening throws, the field stays null and the next call
        // tries again.
        if ((this.debugStreams == null) && (algorithmConfig.debugDirectory.length() > 0)) {
            try {
                this.debugStreams = 
                    new PrintStreamPool(algorithmConfig.debugDirectory);
            }
            catch (Exception openProblem) {
                // Debug streams stay disabled
            }
        }

        // May be null when no debug directory is set or when opening failed.
        newAlgorithm.setDebugStreamPool(debugStreams);

        // Apply profiles, histories, and other parms
        newAlgorithm.setMovementProfiles(trackingProfiles);
        // historySize is at least 10 and rises to the largest backwardRecursion among the tracking
        // profiles.
        newAlgorithm.setSampleCount(historySize);
        newAlgorithm.setMovementConfig(routeConfig);
        newAlgorithm.setMovementProfileArray(movementProfiles);
        newAlgorithm.setSearchGrids(speedModels);

        return newAlgorithm;
    }


    /* (non-Javadoc)
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration coreConfig) 
    throws ConfigurationException {

        // Algorithm objects have default values -- need to ensure all reset
        algorithmConfig = new PropagationSettings();
        Configuration grpConfig = 
            coreConfig.getChild("algorithm");
        algorithmConfig.load(grpConfig);   
        // Cleared so the next createObject opens streams for the directory that was just loaded.
        this.debugStreams = null;  // Requires reset
        // routeConfig is loaded in place rather than recreated, unlike algorithmConfig above.
        routeConfig.loadFromConfiguration(grpConfig);

        // Prepare to accumulate speed model entries
        ArrayList movementProfileList = new ArrayList();
        ArrayList speedModelList = new ArrayList();
        HashMap speedModelMap = new HashMap();
        // One SpeedModel is reused as the loader for every entry. The fallback below uses a fresh
        // default SpeedModel instead.
        SpeedModel sm = new SpeedModel();

        Configuration[] smConfigs = grpConfig.getChildren("speedModel");
        for (int smIndex = 0; smIndex < smConfigs.length; smIndex++) {
            // Entries for which loadConfiguration returns false are skipped without logging; only
            // a null built grid is reported as an error.
            if (sm.loadConfiguration (smConfigs[smIndex])) {
                SearchGrid deepModel = sm.buildMovementModel();
                if (deepModel != null) {
                    // Ensures level reported equals array index
                    deepModel.setLevel(speedModelList.size());
                    speedModelList.add(deepModel);
                    // A repeated label keeps both grids in the list but only the later one in the
                    // map used to link profiles.
                    speedModelMap.put(deepModel.getLabel(), deepModel);
                    TrackingAlgorithm.LOG.debug("SpeedModel " + deepModel.getLabel() + " OK");
                }
                else {  
                    TrackingAlgorithm.LOG.error("SpeedModel configuration failed");
                }
            }
        }

        // Prepare to accumulate movement profile entries
        MovementProfile movementProfile;
        Configuration[] mpConfigs = grpConfig.getChildren("movementProfile");
        for (int mpIndex = 0; mpIndex < mpConfigs.length; mpIndex++) {
            movementProfile = new MovementProfile();
            // linkSpeedModels runs only when load succeeds, and a profile is kept only when both
            // calls return true.
            if (movementProfile.load(mpConfigs[mpIndex]) &&
                    (movementProfile.linkSpeedModels(speedModelMap) == true)) {
                movementProfileList.add(movementProfile);
                TrackingAlgorithm.LOG.debug("MovementProfile " + movementProfile.getName() + " OK");
            }
            else {
                TrackingAlgorithm.LOG.error("MovementProfile configuration failed");
            }
        }

        // Guarantees that speedModels has at least one entry even when no entry loaded.
        if (speedModelList.size() == 0) {
            TrackingAlgorithm.LOG.warn("No SpeedModels configured! Using defaults");
            speedModelList.add(new SpeedModel().buildMovementModel());
        }
        speedModels = new SearchGrid[speedModelList.size()];
        speedModelList.toArray(speedModels);

        movementProfiles = new MovementProfile[movementProfileList.size()];
        movementProfileList.toArray(movementProfiles);

        // Extract profiles
        this.historySize = 10;
        // historySize was reset to 10 just before this, so values from an earlier configure do not
        // carry over.
        Configuration[] ptConfigs = grpConfig.getChildren("trackingProfile");
        this.trackingProfiles = new HashMap();
        for (int ptIndex = 0; ptIndex < ptConfigs.length; ptIndex++) {

            // A profile with no name attribute is stored as both default and DEFAULT.
            String name = ptConfigs[ptIndex].getAttribute("name", "DEFAULT");
            TrackingProfileConfig particleConfig = new TrackingProfileConfig();
            particleConfig.load(ptConfigs[ptIndex]);

            // For backwardRecursion values 4 and 25 the result is 25; values below 10 never lower
            // it.
            historySize = Math.max(historySize, particleConfig.baseConfig.backwardRecursion);

            // Accessible in lower and upper case
            trackingProfiles.put(name.toLowerCase(), particleConfig);
            // A mixed-case name such as Walk is stored only as walk and WALK, and a later profile
            // with the same name replaces an earlier one.
            trackingProfiles.put(name.toUpperCase(), particleConfig);
        }
    }
}
