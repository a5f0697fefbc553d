package com.sellenia.signalsource;

import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.ModelService;
import com.sellenia.oui.OuiMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps two caching groupers over the same model: one with all access points, one with only active
 * LSSIDs. Both, and the IRID set, are filled once at construction, so later model changes are not
 * seen.
 */
public class SignalSourceMapper {
    
    private final SourceObservationGrouper completeGrouper;
    private final SourceObservationGrouper activeAPGrouper;

    /** Cache of IRIDs in the model for quick execution. */
    private final Set<Long> beaconCache;
    
    /**
     * Create a mapper for the given model using the provided {@link OuiMap} for 
     * MAC address discrimination.
     * 
     * @param modelService the model
     * @param ouiMap the OUI map to use for {@link SourceObservation#getMacSource()} testing.
     */
    public SignalSourceMapper(ModelService modelService, OuiMap ouiMap) {
        completeGrouper = new CachingObservationGrouper(
                new DefaultSourceObservationGrouper(modelService, ouiMap, false));
        activeAPGrouper = new CachingObservationGrouper(
                new DefaultSourceObservationGrouper(modelService, ouiMap, true));
        
        beaconCache = new HashSet<>();
        initBeaconCache(modelService);
    }

    private void initBeaconCache(ModelService modelService) {
        Iterator<InfraredTransmitterProperties> transmitters = modelService.allInfraredTransmitterProperties();
        
        while (transmitters.hasNext()) {
            InfraredTransmitterProperties transmitter = transmitters.next();
            long irid = transmitter.getInfraredTransmitterId();

            beaconCache.add(irid);
        }
    }
    
    /**
     * Tests whether a given <code>Long</code> representing an IRID is present
     * in the model passed into this class' constructor.
     * 
     * @param irid
     * @return <code>true</code> if the irid is present in the model.
     */
    public boolean isIrIdInModel(Long irid) {
        // A null IRID gives false.
        return beaconCache.contains(irid);
    }
    
    /**
     * Find the PSSIDs associated with a given {@link SourceObservation}.
     *  
     * @param newObservation
     * @return the PSSIDs of the matching model observations, possibly empty
     */
    public List<Long> findPssid(SourceObservation newObservation) {
        // Uses the complete grouper, so access points of inactive LSSIDs still yield PSSIDs.
        return completeGrouper.getPssidsForMatchingModelObservations(newObservation);
    }
    
    public List<SourceObservation> findMatchingModelObservations(SourceObservation newObservation) {
        return completeGrouper.getModelObservationsForObservation(newObservation);
    }

    public List<SourceObservation> findMatchingModelActiveLSSIDObservations(SourceObservation newObservation) {
        // Matches only access points whose LSSID was in the model's active set at construction.
        return activeAPGrouper.getModelObservationsForObservation(newObservation);
    }
}
