package com.sellenia.walldetection;

import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.RadioTechnology;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The radios of the model as planning sees them, joined to their signal strength quantities.
 * The model keeps no access point above its physical signal sources, so each physical signal
 * source that has a WLAN quantity is one access point with one radio; the access point id and
 * the radio's pssid are both PssidRadioId.toPssid of the physical signal source id.
 */
public class RadioQuantitySupport {

    private final QuantityService quantityService;
    private final Map<Long, PhysicalSignalSourcePosition> positionsByPhysicalId = new HashMap<>();
    private final Map<Long, RadioProperties> radioPropertiesByPhysicalId = new HashMap<>();
    private final Set<UUID> accessPointIds = new LinkedHashSet<>();

    public RadioQuantitySupport(QuantityService quantityService, SignalSourceService signalSourceService) {
        this.quantityService = quantityService;
        for (Iterator<PhysicalSignalSourcePosition> it = signalSourceService.allPhysicalSignalSourcePositions(); it.hasNext();) {
            PhysicalSignalSourcePosition position = it.next();
            positionsByPhysicalId.put(position.getPhysicalSignalSourceId(), position);
        }
        for (Iterator<RadioProperties> it = signalSourceService.allRadioProperties(); it.hasNext();) {
            RadioProperties properties = it.next();
            radioPropertiesByPhysicalId.put(properties.getPhysicalSignalSourceId(), properties);
        }
        for (Iterator<SignalSourceAssociation> it = signalSourceService.allSignalSourceAssociations(); it.hasNext();) {
            long physicalId = it.next().getPhysicalSignalSourceId();
            if (quantityService.getSignalStrengthQuantitySupport().getQuantityByPhysicalSignalSourceId(physicalId) != null) {
                accessPointIds.add(PssidRadioId.toPssid(physicalId));
            }
        }
    }

    /**
     * @return the physical signal source ids of the model's simulated radios: those with a
     *         simulated WLAN access point among their logical signal sources
     */
    public static Set<Long> simulatedPhysicalSignalSourceIds(SignalSourceService signalSourceService) {
        Map<Long, Long> physicalByLogical = new HashMap<>();
        for (Iterator<SignalSourceAssociation> it = signalSourceService.allSignalSourceAssociations(); it.hasNext();) {
            SignalSourceAssociation association = it.next();
            physicalByLogical.put(association.getLogicalSignalSourceId(), association.getPhysicalSignalSourceId());
        }
        Set<Long> simulated = new HashSet<>();
        for (Iterator<WlanAccessPointProperties> it = signalSourceService.allWlanAccessPointProperties(); it.hasNext();) {
            WlanAccessPointProperties properties = it.next();
            Long physicalId = physicalByLogical.get(properties.getLogicalSignalSourceId());
            if (physicalId != null && properties.isSimulated()) {
                simulated.add(physicalId);
            }
        }
        return simulated;
    }

    /** @return the ids of the access points that have a signal strength quantity */
    public Set<UUID> getAccessPointIds() {
        return Collections.unmodifiableSet(accessPointIds);
    }

    /** @return the pssids of the access point's radios that have a quantity: its one radio */
    public Set<UUID> getActiveWlanRadioPssidsForAPId(UUID apId) {
        return accessPointIds.contains(apId) ? Collections.singleton(apId) : Collections.<UUID>emptySet();
    }

    /** @return the signal strength quantity of the radio, or null when it has none */
    public QuantityID getQuantityId(RadioTechnology technology, UUID pssid) {
        if (technology != RadioTechnology.IEEE802_11 || pssid == null) {
            return null;
        }
        return quantityService.getSignalStrengthQuantitySupport()
                .getQuantityByPhysicalSignalSourceId(PssidRadioId.toPhysicalSignalSourceId(pssid));
    }

    public QuantityID getQuantityForPhysicalSignalSource(RadioTechnology technology, UUID pssid) {
        return getQuantityId(technology, pssid);
    }

    /** @return true when the quantity is a WLAN quantity of the selected surveys' sources */
    public boolean isIncluded(int quantity) {
        return quantity >= 0 && quantity < quantityService.getTotalQuantityCount()
                && quantityService.getWlanSupport().getQuantityMac(quantity) != null;
    }

    public boolean isSimulated(int quantity) {
        return quantityService.getWlanSupport().isSimulated(quantity);
    }

    /** @return the position of the quantity's physical signal source, or null when it has none */
    public PhysicalSignalSourcePosition getSignalSourcePosition(int quantity) {
        return getSignalSourcePosition(quantityService.getQuantityID(quantity));
    }

    public PhysicalSignalSourcePosition getSignalSourcePosition(QuantityID quantity) {
        return positionsByPhysicalId.get(quantityService.getSignalStrengthQuantitySupport().getPhysicalSignalSourceId(quantity));
    }

    /** @return the model's properties of the radio, or null when the model has none */
    public RadioProperties getRadioProperties(UUID pssid) {
        return radioPropertiesByPhysicalId.get(PssidRadioId.toPhysicalSignalSourceId(pssid));
    }

    /**
     * @return the channel and WLAN standard the quantity was measured on; a band the planning
     *         standards do not know (such as the N extension channel) gives WlanBand.UNKNOWN
     */
    public NextGenerationRadioBandChannel getNextGenerationRadioBandChannel(int quantity) {
        WlanQuantitySupport wlan = quantityService.getWlanSupport();
        WLAN_BAND band = wlan.getQuantityWlanBand(quantity);
        WlanBand wlanBand;
        try {
            wlanBand = band == null ? WlanBand.UNKNOWN : WlanBand.fromString(band.name());
        } catch (RuntimeException e) {
            wlanBand = WlanBand.UNKNOWN;
        }
        return new NextGenerationRadioBandChannel(wlanBand, NextGenerationRadioChannel.fromNumber(wlan.getQuantityChannel(quantity)));
    }

    /** @return the channel of the quantity's radio, which tells its frequency band */
    public NextGenerationRadioChannel getRadioInfo(int quantity) {
        return getNextGenerationRadioBandChannel(quantity).getChannel();
    }
}
