/*
 * Feeds the ESX model service with the access points from the repository. First it sends an active
 * logical id for each selected survey measurement. Then, for each radio, it sends a physical id,
 * the simulated-radio and antenna properties, an optional position with antenna height, and one
 * logical-to-physical association plus one WLAN property record per measurement. Physical ids come
 * from radioIdManager and logical ids from accessPointMeasurementIdManager. Both managers return
 * the id already assigned to an object, so a radio or measurement gets the same id every time it
 * is looked up.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Length;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Make AccessPoints from DomainObjects available to model service that
 * propagates them.
 */
public class AccessPointMapper {

    /**
     * allowPropagation decides whether physical positions are sent; apmManager supplies the
     * logical ids and accessPointManager the physical ids.
     */
    public AccessPointMapper(CompositeAccessPointRepository aprepo, SurveyRepository surveyRepo,
            EsxModelService to, IdManager<AccessPointMeasurement> apmManager, IdManager<AccessPoint> accessPointManager, 
            Specification<AccessPointMeasurement> selectedAccessPointMeasurementSpec, boolean allowPropagation) {
        this.accessPointRepository = aprepo;
        this.surveyRepository = surveyRepo;
        this.to = to;
        this.accessPointMeasurementIdManager = apmManager;
        this.radioIdManager = accessPointManager;
        this.selectedAccessPointMeasurementSpec = selectedAccessPointMeasurementSpec;
        this.allowPropagation = allowPropagation;
    }

    public void mapAccessPoints() {
        // Measurements found through the surveys are activated first, even when no radio in the
        // repository holds them.
        for (Long id : selectedAccessPointMeasurementsIdentifiersFromSurveys()) {
            to.addActiveLogicalSignalSourceId(id);
        }
        for (AccessPoint each : Elements.of(accessPointRepository.findAllRadios())) {
        	// This id is taken before map(...) below, which asks for the same id again and gets
        	// the same value.
        	long physicalId = radioIdManager.getId(each);
        	if (each instanceof SimulatedAccessPoint) {
        		SimulatedAccessPoint simulatedAccessPoint = (SimulatedAccessPoint) each;
        		map(simulatedAccessPoint);
        	}
        	Position position = each.getOwner().getPosition();
        	// A radio whose owner has an unknown position gets no position record, and no radio
        	// gets one when propagation is off.
        	if (allowPropagation && ! position.isUnknown()) {
        		to.addPhysicalSignalSourcePosition(new PhysicalSignalSourcePosition(physicalId,
                    mapPointFrom(position),
                    height(each).toMetres()));
        	}
            List<AccessPointMeasurement> accessPointMeasurements = new ArrayList<AccessPointMeasurement>(each.
                listAccessPointMeasurements());
            // Reversing AccessPointMeasurementByBandComparator moves N-band measurements behind
            // all others, and the sort is stable, so order within each group is kept. Non-N
            // measurements of a radio that were not seen earlier therefore receive lower logical
            // ids than its N ones.
            Collections.sort(accessPointMeasurements, Collections.reverseOrder(new AccessPointMeasurementByBandComparator()));
            for (AccessPointMeasurement accessPointMeasurement : accessPointMeasurements) {
                long logicalId = accessPointMeasurementIdManager.getId(accessPointMeasurement);
                to.addSignalSourceAssociation(new SignalSourceAssociation(logicalId, physicalId));
                if (selectedAccessPointMeasurementSpec.matches(accessPointMeasurement)) {
                    // A selected measurement that also came from the surveys is reported active a
                    // second time, with the same id.
                    to.addActiveLogicalSignalSourceId(logicalId);
                }
                boolean isSimulatedAccessPoint = each instanceof SimulatedAccessPoint;
                to.addWlanAccessPointProperties(createWlanProperties(each,
                    accessPointMeasurement, logicalId, isSimulatedAccessPoint));
            }
        }
    }
    
    /**
     * Simulated radios carry their own antenna height; every other radio is placed at the 2 metre
     * default.
     */
    private Length height(AccessPoint each) {
        Length height;
        if (each instanceof SimulatedAccessPoint) {
            SimulatedAccessPoint accessPoint = (SimulatedAccessPoint) each;
            height = accessPoint.getAntennaHeight();
        } else {
            height = Length.metres(DEFAULT_ACCESS_POINT_HEIGHT);
        }
        return height;
    }
    
    /**
     * Ids are assigned here on first sight, before the radio loop, in the order in which the
     * survey repository lists the measurements.
     */
    private List<Long> selectedAccessPointMeasurementsIdentifiersFromSurveys() {
        List<Long> result = new ArrayList<Long>();
        for (AccessPointMeasurement accessPointMeasurement : allAccessPointMeasurementsFromSpecifiedSurveys()) {
            if (selectedAccessPointMeasurementSpec.matches(accessPointMeasurement)) {
                result.add(accessPointMeasurementIdManager.getId(accessPointMeasurement));
            }
        }
        return result;
    }

    private List<AccessPointMeasurement> allAccessPointMeasurementsFromSpecifiedSurveys() {
        Iterator<AccessPointMeasurement> measurements = surveyRepository
            .findAllAccessPointMeasurements();
        return CollectionUtils.listFrom(measurements);
    }

    /**
     * Builds one property record per measurement and adds high-throughput properties only when the
     * measurement carries N radio information. For example, band UNKNOWN on channel 36 is reported
     * as A, and on channel 6 as G.
     */
    private WlanAccessPointProperties createWlanProperties(
        AccessPoint accessPoint, AccessPointMeasurement accessPointMeasurement,
        long logicalId, boolean isSimulatedAccessPoint) {
        String mac = getMacStringFrom(accessPoint, accessPointMeasurement,
            isSimulatedAccessPoint);
        String ssid = accessPointMeasurement.getNetwork().getSsid();
        Channel effectiveChannel = effectiveChannel(accessPoint, accessPointMeasurement);
        WLAN_BAND modelServiceBand = modelServiceBandFrom(accessPointMeasurement.getWlanBand(), effectiveChannel.getNumber());
        if (accessPointMeasurement.containsNRadioInformation()) {
            NRadioInformation nInfo = accessPointMeasurement.getNRadioInformation();
            HighThroughputProperties highThroughputProperties = new HighThroughputProperties(
                nInfo.isShortGuardInterval(), 
                nInfo.isShortGuardIntervalForBondedChannels(), 
                nInfo.isGreenfieldMode(), 
                effectiveExtensionChannel(accessPoint, accessPointMeasurement).getNumber(),
                nInfo.isChannelBondingSupported(), nInfo.getMaxSupportedMcsIndex(), nInfo.getSpatialStreamCount()
            );
            return new WlanAccessPointProperties(logicalId, mac, ssid, effectiveChannel.getNumber(), 
                modelServiceBand, isSimulatedAccessPoint, highThroughputProperties);
        } else {
            return new WlanAccessPointProperties(logicalId, mac, ssid, effectiveChannel.getNumber(), 
                modelServiceBand, isSimulatedAccessPoint);
        }
    }

    /**
     * Called only when N radio information is present. For a DefaultAccessPoint, the configured
     * extension channel is derived from the measured channel and the measured extension channel;
     * any other access point uses the measured extension channel as it is.
     */
    private Channel effectiveExtensionChannel(AccessPoint accessPoint,
        AccessPointMeasurement accessPointMeasurement) {
        if (accessPoint instanceof DefaultAccessPoint) {
            DefaultAccessPoint defaultAccessPoint = (DefaultAccessPoint) accessPoint;
            return defaultAccessPoint.getChannelConfiguration().configuredExtensionChannel(
                accessPointMeasurement.getChannel(),
                accessPointMeasurement.getNRadioInformation().getExtensionChannel());
        }
        return accessPointMeasurement.getNRadioInformation().getExtensionChannel();
    }

    /**
     * A DefaultAccessPoint maps the measured channel through its channel configuration; any other
     * access point keeps the measured channel.
     */
    private Channel effectiveChannel(AccessPoint accessPoint, AccessPointMeasurement accessPointMeasurement) {
        if (accessPoint instanceof DefaultAccessPoint) {
            DefaultAccessPoint defaultAccessPoint = (DefaultAccessPoint) accessPoint;
            return defaultAccessPoint.getChannelConfiguration().configuredChannel(
                accessPointMeasurement.getChannel());
        }
        return accessPointMeasurement.getChannel();
    }

    private String getMacStringFrom(AccessPoint accessPoint,
            AccessPointMeasurement accessPointMeasurement, boolean isSimulatedAccessPoint) {
        if (isSimulatedAccessPoint) {
            return macStringForSimulatedAccessPoint(accessPoint, accessPointMeasurement);
        }
        // For a measurement of a non-simulated radio that is frozen, the key is its MAC text
        // followed by the text of its freeze time.
        if (accessPointMeasurement.isFrozen()) {
            return accessPointMeasurement.getMac().toString()
                + accessPointMeasurement.getFreezeTime().toString();
        } else {
            return accessPointMeasurement.getMac().toString();
        }
    }
    
    private String macStringForSimulatedAccessPoint(AccessPoint accessPoint, AccessPointMeasurement accessPointMeasurement) {
        MACAddress mac = accessPointMeasurement.getMac();
        // A non-zero measured MAC is used unchanged.
        if (mac.toLong() != 0) {
            return mac.toString();
        }
        // Otherwise the prefix is shifted into the bits above the low 32, and the radio id,
        // narrowed to int, is added below it; for radio id 5 the value is SIMULATED_MAC_PREFIX ×
        // 2^32 + 5.
        int radioId = (int) radioIdManager.getId(accessPoint);
        long macValue = SIMULATED_MAC_PREFIX << 32;
        macValue += radioId;
        return new MACAddress(macValue).toString();
    }

    private static WLAN_BAND modelServiceBandFrom(WlanBand essDomainBand, int channel) {
        // The known bands map one to one. UNKNOWN is decided by channel number: channels up to 14
        // become G and higher ones become A. Any other value falls through to WLAN_BAND.UNKNOWN.
        switch (essDomainBand) {
            case A: return WLAN_BAND.A;
            case B: return WLAN_BAND.B;
            case G: return WLAN_BAND.G;
            case N: return WLAN_BAND.N;
            case UNKNOWN: {
                return channel <= 14 ? WLAN_BAND.G : WLAN_BAND.A;
            }
        }
        return WLAN_BAND.UNKNOWN;
    }

	/**
	 * Sends a simulated radio's transmit power in milliwatts, plus its antenna type id, direction
	 * and tilt, under the radio's physical id.
	 */
	private void map(SimulatedAccessPoint radio) {
		long physicalId = radioIdManager.getId(radio);
		to.addRadioProperties(new RadioProperties(physicalId, radio.getTransmitPower().toMilliWatts()));
		to.addPhysicalSignalSourceAntennaProperty(new PhysicalSignalSourceAntennaProperties(physicalId, 
			radio.getAntennaType().getId().toLong(), radio.getAntennaDirection(), radio.getAntennaTilt()));
	}
    
	/**
	 * Reduces a position to its map's id plus the x and y of its point.
	 */
	private MapPoint mapPointFrom(Position position) {
		Map map = position.getMap();
		Point<Double> point = position.getPoint();
		return new MapPoint(map.getId().toLong(), point.getX(), point.getY());
	}
	
    private final CompositeAccessPointRepository accessPointRepository;
    private final Specification<AccessPointMeasurement> selectedAccessPointMeasurementSpec;
    private final SurveyRepository surveyRepository;
    /**
     * Sink that receives every record this mapper produces.
     */
    private final EsxModelService to;
    private final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
    private final boolean allowPropagation;
    
    private final IdManager<AccessPoint> radioIdManager;
    
    /**
     * Placed in the bits above the low 32 of each synthesised MAC value.
     */
    private static final long SIMULATED_MAC_PREFIX = 0xFADE;
    /**
     * In metres.
     */
    private static final double DEFAULT_ACCESS_POINT_HEIGHT = 2;
}
