package com.sellenia.signalsource;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.oui.OuiMap;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.MacSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of {@link SourceObservationGrouper}. 
 * 
 * Tries to group {@link SourceObservation}s by complex series of equality 
 * testing on MAC addresses and channels. Looks at model observations to see if
 * the new observation is "like" them. In some cases two observations might
 * not be equal, but appears instead that one is a variation of another. For
 * example, if an access point is re-placed with new, after which most of its
 * clients start re-associating to the replaced access point.
 * 
 * See individual {@link SourceObservationMatcher} implementations for details.
 */
public class DefaultSourceObservationGrouper implements SourceObservationGrouper {
    
    /**
     * Supplies, for each new observation, only the matchers that apply to it.
     */
    private final SourceObservationMatcherFactory sourceObservationMatcherFactory;

    /** Use only access points associated with active logical signal sources. */ 
    private final boolean onlyActiveLSSIDs;
    
    /** A {@link Map} from the model data's available observations to their LSSIDs. */
    private final Map<SourceObservation, Long> observationLogicalIds = new LinkedHashMap<>();
    /** A {@link Map} from LSSIDs to their PSSIDs. */
    private final Map<Long, Long> lssidToPssid = new HashMap<>();

    /**
     * Create a {@link SourceObservationGrouper} that maps all model access point observations to LSSIDs.
     * 
     * @param modelService the model
     * @param ouiMap the OUI map to use for {@link SourceObservation#getMacSource()} testing.
     */
    public DefaultSourceObservationGrouper(ModelService modelService, OuiMap ouiMap) {
        this(modelService, 
                new SourceObservationMatcherFactory(modelService, ouiMap),
                false);
    }
    
    /**
     * Create {@link SourceObservationGrouper} that optionally skips LSSIDs that are
     * not active.
     * 
     * @param modelService the model
     * @param ouiMap the OUI map to use for {@link SourceObservation#getMacSource()} testing.
     * @param onlyActiveAPs if <code>true</code>, map only active LSSIDs.
     */
    public DefaultSourceObservationGrouper(ModelService modelService, OuiMap ouiMap, boolean onlyActiveAPs) {
        this(modelService, 
                new SourceObservationMatcherFactory(modelService, ouiMap),
                onlyActiveAPs);
    }

    /**
     * Default constructor for tests to allow them to mock the behaviour of 
     * {@link SourceObservationMatcherFactory}.
     * 
     * @param modelService
     * @param sourceObservationMatcherFactory
     */
    protected DefaultSourceObservationGrouper(ModelService modelService, SourceObservationMatcherFactory sourceObservationMatcherFactory) {
        this(modelService, sourceObservationMatcherFactory, false);
    }

    /**
     * Full control constructor for tests to allow them to mock the behaviour of 
     * {@link SourceObservationMatcherFactory}.
     * 
     * @param modelService
     * @param sourceObservationMatcherFactory
     * @param onlyActiveAPs
     */
    protected DefaultSourceObservationGrouper(ModelService modelService, SourceObservationMatcherFactory sourceObservationMatcherFactory, boolean onlyActiveAPs) {
        // Must be set before the observations are initialised, because that step reads it to skip
        // inactive LSSIDs.
        this.onlyActiveLSSIDs  = onlyActiveAPs;
        this.sourceObservationMatcherFactory = sourceObservationMatcherFactory;
        initializeObservationsFromModelService(modelService);
        initializeSignalSourceAssociationsFromModelService(modelService);
    }
    
    /**
     * Get observations from the model that match the provided new observation.
     * Returns exact matches first, followed by near matches.
     * 
     * @param newObservation
     * @return a list of observations from the model that match the new observation.
     */
    @Override
    public List<SourceObservation> getModelObservationsForObservation(SourceObservation newObservation) {
        // Exact matches lead and near matches follow. Within each group the model order is kept.
        List<SourceObservation> exactMatches = new ArrayList<>();
        List<SourceObservation> nearMatches = new ArrayList<>();
        
        List<SourceObservationMatcher> matchers = sourceObservationMatcherFactory.getMatchers(newObservation);
        // Every call checks all model observations against each applicable matcher.
        for (SourceObservation modelObservation : observationLogicalIds.keySet()) {
            for (SourceObservationMatcher matcher : matchers) {
                // A model observation is added once for each matcher that matches it, so it can
                // appear several times and in both groups. NO_MATCH adds nothing.
                SourceObservationMatcher.Quality matchResult = matcher.matches(newObservation, modelObservation);
                if (matchResult == SourceObservationMatcher.Quality.EXACT_MATCH) {
                    exactMatches.add(modelObservation);
                } else if (matchResult == SourceObservationMatcher.Quality.NEAR_MATCH) {
                    nearMatches.add(modelObservation);
                }
            }
        }
        
        exactMatches.addAll(nearMatches);
        return exactMatches;
    }

    @Override
    public List<Long> getPssidsForMatchingModelObservations(SourceObservation newObservation) {
        // Set to contain the unique PSSIDs
        Set<Long> ids = new LinkedHashSet<>();
        
        // Now get the model observations for the given observation to find out
        // if any of them match it in some way:
        List<SourceObservation> modelObservationsForObservation =
            getModelObservationsForObservation(newObservation);

        // Note that the same physical signal source may have many 
        // logical signal sources with different MAC addresses and channels. 
        //
        // In most cases there will however only be a single matching
        // PSSID even if there are several associated observations.
        
        // Iterate over the observations, and store their PSSIDs in a set:
        for (SourceObservation observation : modelObservationsForObservation) {
            ids.add(physicalIdForObservation(observation));
        }
        
        return new ArrayList<>(ids);
    }

    private Long physicalIdForObservation(SourceObservation modelObservation) {
        // Returns null when the LSSID has no association. That null then becomes an element of the
        // returned PSSID list.
        return lssidToPssid.get(observationLogicalIds.get(modelObservation));
    }

    /**
     * Initializes the map which associates LSSIDs to PSSIDs using data from the given model.
     * 
     * @param modelService model to use as the source.
     */
    private void initializeSignalSourceAssociationsFromModelService(ModelService modelService) {
        Iterator<SignalSourceAssociation> ssas = modelService.allSignalSourceAssociations();
        while (ssas.hasNext()) {
            SignalSourceAssociation signalSourceAssociation = ssas.next();
            
            // A later association for the same LSSID replaces the earlier one.
            lssidToPssid.put(
                    signalSourceAssociation.getLogicalSignalSourceId(),
                    signalSourceAssociation.getPhysicalSignalSourceId());
        }
    }
    
    private void initializeObservationsFromModelService(ModelService modelService) {
        Set<Long> activeLSSIDs = modelService.getActiveLogicalSignalSourceIdSet();
        
        Iterator<WlanAccessPointProperties> allProperties = modelService.allWlanAccessPointProperties();
        while (allProperties.hasNext()) {
            WlanAccessPointProperties properties = allProperties.next();
            long logicalSignalSourceId = properties.getLogicalSignalSourceId();
            
            // Skipped access points get no model observation, so nothing can match them.
            if (onlyActiveLSSIDs && !activeLSSIDs.contains(logicalSignalSourceId)) {
                continue;
            }
            
            int accessPointChannel = properties.getAccessPointChannel();
            String macAddress = properties.getMacAddress();
            String network = properties.getNetwork();
            // Model observations have an UNKNOWN MAC source and no AP name. Since equals compares
            // all fields, two access points with the same MAC, channel and network share one key,
            // and the later LSSID wins.
            SourceObservation sourceObservation = new SourceObservation(MACAddress.parse(macAddress), accessPointChannel, MacSource.UNKNOWN, network, null);

            observationLogicalIds.put(sourceObservation, logicalSignalSourceId);
        }
    }
}
