/*
 * Maps access point UUIDs to AccessPointID objects and radio pssids to RadioID objects. The maps
 * are filled by one of two loaders, or grown through the reserve methods. loadRadios treats each
 * radio as its own access point. loadFromQuantities groups radios under the access points found in
 * the quantity data. Lookups of unknown ids log a warning and return null. Every method that
 * touches the maps is synchronized on this instance, except the two getters, which return
 * read-only views.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.planning.api.model.APIdManager;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.visualization.RadioTechnology;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

public class ApIdManagerImpl implements APIdManager {
    private static Logger logger = Logger
            .getLogger("com.sellenia.planning.model");

    /**
     * apIds is keyed by access point UUID and radioIds by radio pssid. One AccessPointID instance
     * is shared by all radios of the same access point.
     */
    private Map<UUID, AccessPointID> apIds;
    private Map<UUID, RadioID> radioIds;

    public ApIdManagerImpl() {
        apIds = new HashMap<>();
        radioIds = new HashMap<>();
    }

    /**
     * The converted pssid is passed as both the access point id and the radio id. A radio counts
     * as simulated when its source id is in the simulated set.
     */
    public synchronized void loadRadios(SignalSourceService signalSourceService) {
        Iterator iterator = signalSourceService.allRadioProperties();
        Set<Long> simulated = RadioQuantitySupport.simulatedPhysicalSignalSourceIds(signalSourceService);
        while (iterator.hasNext()) {
            RadioProperties radioProperties = (RadioProperties) iterator.next();
            // The model keeps no access point above a radio: each radio is its own access point.
            addRadio(PssidRadioId.toPssid(radioProperties.getPhysicalSignalSourceId()),
                    PssidRadioId.toPssid(radioProperties.getPhysicalSignalSourceId()),
                    RadioTechnology.IEEE802_11,
                    simulated.contains(radioProperties.getPhysicalSignalSourceId()));
        }
    }

    public synchronized void loadFromQuantities(QuantityService quantityService, SignalSourceService signalSourceService) {
        RadioQuantitySupport radios = new RadioQuantitySupport(quantityService, signalSourceService);
        // A null id is skipped with a warning.
        for (UUID apId : radios.getAccessPointIds()) {
            if (apId != null) {
                radios.getActiveWlanRadioPssidsForAPId(apId).forEach((pssid) -> {
                    // Each radio's simulated flag is decided from its IEEE 802.11 signal-strength
                    // quantity.
                    QuantityID signalStrengthQuantityForPhysicalSignalSource = radios.getQuantityId(RadioTechnology.IEEE802_11, pssid);
                    addRadio(apId, pssid, RadioTechnology.IEEE802_11, radios.isSimulated(signalStrengthQuantityForPhysicalSignalSource.getIdNumber()));
                });
            } else {
                logger.warn("AP id is negative apID:" + apId);
            }
        }
        // The check avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("ApIdManager initialized. We have " + apIds.size()
                    + " APs and " + radioIds.size() + " radios ");
        }
    }

    /**
     * Reuses the AccessPointID already mapped to apIdLong, so radios of one access point share it.
     * A repeated pssid is replaced, and the last call wins. For example, if access point A and
     * then access point B list pssid P, getRadioId(P) returns B's radio. A's entry remains in
     * apIds.
     */
    private void addRadio(UUID apIdLong, UUID pssid,
                          RadioTechnology radioTechnology, boolean myRadio) {

        AccessPointID apId = apIds.get(apIdLong);
        if (apId == null) {
            apId = new AccessPointIdImpl(apIdLong);
            apIds.put(apIdLong, apId);
        }
        RadioID radioId = new PssidRadioId(apId, pssid, radioTechnology,
                myRadio);
        if (radioIds.containsKey(pssid)) {
            logger.warn("Same pssid allocated as a radio to multiple APs, overwriting. apId:"
                    + apIdLong + " pssid:" + pssid);
        }
        radioIds.put(pssid, radioId);
    }

    @Override
    public synchronized AccessPointID getAPId(UUID apIdLong) {
        AccessPointID apId = apIds.get(apIdLong);
        if (apId != null) {
            return apId;
        }
        logger.warn("Requesting AccessPointId for nonexisting AP. apId:"
                + apIdLong);
        return null;

    }

    @Override
    public synchronized RadioID getRadioId(UUID pssidIdLong) {
        RadioID radioID = radioIds.get(pssidIdLong);
        if (radioID != null) {
            return radioID;
        }
        logger.warn("Requesting RadioId for nonexisting radio. pssid:"
                + pssidIdLong);
        return null;

    }

    @Override
    public synchronized AccessPointID reserveAPId() {
        UUID idLong = UUID.randomUUID();
        AccessPointID apId = new AccessPointIdImpl(idLong);
        apIds.put(idLong, apId);
        return apId;
    }

    @Override
    public synchronized RadioID reserveRadioId(AccessPointID apId) {
        UUID pssidIdLong = UUID.randomUUID();
        RadioID radioID = new PssidRadioId(apId, pssidIdLong, RadioTechnology.IEEE802_11, true);
        radioIds.put(pssidIdLong, radioID);
        return radioID;
    }

    /**
     * Read-only view rather than a copy, so later loads or reservations show through it. Reads
     * through it are not synchronized.
     */
    public Map<UUID, AccessPointID> getApIds() {
        return Collections.unmodifiableMap(apIds);
    }

    public Map<UUID, RadioID> getRadioIds() {
        return Collections.unmodifiableMap(radioIds);
    }

}
