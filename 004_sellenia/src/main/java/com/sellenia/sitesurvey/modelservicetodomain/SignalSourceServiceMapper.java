/*
 * Turns the signal-source records of a ModelService into domain access points, and records which
 * physical source each access point came from. map() runs a fixed sequence of steps. It maps the
 * access point measurements, marks logical sources whose MAC carries the simulated prefix, and
 * creates one CompositeAccessPoint per physical signal source from the associations. It then adds
 * owners of radios with active measurements to the selection group, appends MAC replacements and
 * finally places access points on maps. The later steps look radios up in radioIdManager, the
 * repository or the measurement mapper, so they only work after the earlier steps have filled
 * those in.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.AccessPointReplacement;
import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SignalSourceServiceMapper {
    /**
     * Keys each physical signal source id to the radio built for it, so that repeated associations
     * and the position step reach the same object; map() resets it first.
     */
    private final IdManager<AccessPoint> radioIdManager;
    private final AntennaTypeRepository antennaTypeRepository;
    private final AccessPointMeasurementMapper accessPointMeasurementMapper;
    /**
     * Caller-supplied list that mapAccessPointReplacements only appends to; repeated map() calls
     * therefore accumulate entries rather than replace them.
     */
    private final List<AccessPointReplacementInfo> replacementInfos;
    private final AccessPointsGroup myApSelectionGroup;
    private final CompositeAccessPointRepository compositeAccessPointRepository;
    /**
     * Reassigned on every map() call and null before the first one, so isSimulated is only usable
     * while map() runs.
     */
    private List<Long> simulateLogicaldIdList;
    private final MapRepository mapRepository;

    public SignalSourceServiceMapper(AccessPointsGroup myApSelectionGroup, CompositeAccessPointRepository compositeAccessPointRepository, List<AccessPointReplacementInfo> replacementInfos, MapRepository mapRepository, AntennaTypeRepository antennaTypeRepository) {
        this.myApSelectionGroup = myApSelectionGroup;
        this.compositeAccessPointRepository = compositeAccessPointRepository;
        this.mapRepository = mapRepository;
        this.antennaTypeRepository = antennaTypeRepository;
        this.accessPointMeasurementMapper = new AccessPointMeasurementMapper();
        this.replacementInfos = replacementInfos;
        this.radioIdManager = new IdManager<>();
    }

    /**
     * Order is load-bearing: the measurement mapper must be filled before getChannel and
     * getAssociatedAccessPointMeasurement, the simulated list before isSimulated, and the
     * associations step before the active-source and position steps that read radioIdManager and
     * the repository.
     */
    public void map(ModelService modelService) {
        this.radioIdManager.reset();
        this.accessPointMeasurementMapper.map(modelService);
        this.simulateLogicaldIdList = this.findSimulatedLogicalSignalSourceIds(modelService);
        this.mapSignalSourceAssociations(modelService);
        this.mapActiveLogicalSignalSources(modelService);
        this.mapAccessPointReplacements(modelService);
        this.mapPhysicalSignalSourcePositions(modelService);
    }

    /**
     * Linear scan over all WLAN properties; the result is a List, so duplicate logical ids are
     * kept and each isSimulated check costs a scan of this list.
     */
    private List<Long> findSimulatedLogicalSignalSourceIds(SignalSourceService modelService) {
        List<Long> results = new ArrayList<>();
        Iterator<WlanAccessPointProperties> props = modelService.allWlanAccessPointProperties();

        while(props.hasNext()) {
            WlanAccessPointProperties property = props.next();
            // Simulated access points are stored with a placeholder MAC address prefix
            if (property.getMacAddress().startsWith("00:00:00:00")) {
                results.add(property.getLogicalSignalSourceId());
            }
        }

        return results;
    }

    /**
     * Several associations may share one physical id. For a measured source, the first association
     * creates the composite access point and later ones only add their logical source's
     * measurement, e.g. (physical 7, logical 1) then (physical 7, logical 2) gives one radio with
     * two measurements. For a simulated source, only the first association counts and later ones
     * are ignored.
     */
    private void mapSignalSourceAssociations(ModelService surveyService) {
        Elements.of(surveyService.allSignalSourceAssociations()).forEach((association) -> {
            if (this.isSimulated(association.getLogicalSignalSourceId())) {
                AccessPoint ap = this.radioIdManager.getObject(association.getPhysicalSignalSourceId());
                if (ap == null) {
                    this.newSimulatedAccessPoint(surveyService, association);
                }
            } else {
                DefaultAccessPoint radio = (DefaultAccessPoint)this.radioIdManager.getObject(association.getPhysicalSignalSourceId());
                if (radio == null) {
                    CompositeAccessPoint accessPoint = CompositeAccessPoint.withMeasurements(this.getAssociatedAccessPointMeasurement(association));
                    radio = accessPoint.getMeasuredRadio();
                    this.radioIdManager.put(association.getPhysicalSignalSourceId(), radio);
                    this.compositeAccessPointRepository.add(accessPoint);
                } else {
                    radio.addMeasurement(this.getAssociatedAccessPointMeasurement(association));
                }
            }

        });
    }

    /**
     * Builds a simulated radio with transmit power taken from the physical id and channel taken
     * from the measurement of the logical id. It registers the radio under the physical id before
     * adding its owner to the repository.
     */
    private void newSimulatedAccessPoint(ModelService modelService, SignalSourceAssociation association) {
        CompositeAccessPoint accessPoint = CompositeAccessPoint.simulatedAccessPoint();
        SimulatedAccessPoint simulatedRadio = accessPoint.getSimulatedRadio();
        simulatedRadio.setTransmitPower(this.getTransmitPower(association.getPhysicalSignalSourceId(), modelService));
        simulatedRadio.setChannel(this.getChannel(association.getLogicalSignalSourceId()));
        this.setAntennaDirectionAndType(association.getPhysicalSignalSourceId(), simulatedRadio, modelService);
        this.radioIdManager.put(association.getPhysicalSignalSourceId(), simulatedRadio);
        this.compositeAccessPointRepository.add(accessPoint);
    }

    /**
     * If the model has no antenna properties at all, the default antenna type is used. Otherwise
     * every entry is scanned and the last one matching the id wins; if none match, neither
     * direction nor antenna is set here.
     */
    private void setAntennaDirectionAndType(long physicalSignalSourceId, SimulatedAccessPoint simulatedAccessPoint, ModelService modelService) {
        Iterator<PhysicalSignalSourceAntennaProperties> props = modelService.allPhysicalSignalSourceAntennaProperties();
        if (!props.hasNext()) {
            simulatedAccessPoint.setAntenna(this.antennaTypeRepository.getDefaultAntennaType());
        } else {
            while(props.hasNext()) {
                PhysicalSignalSourceAntennaProperties property = props.next();
                if (property.getPhysicalSignalSourceId() == physicalSignalSourceId) {
                    simulatedAccessPoint.setAntennaDirection(property.getAzimuth());
                    simulatedAccessPoint.setAntenna(this.antennaTypeRepository.get(new ID(property.getAntennaTypeId())));
                }
            }
        }

    }

    private Channel getChannel(long logicalSignalSourceId) {
        return this.accessPointMeasurementMapper.getAccessPointMeasurement(logicalSignalSourceId).getChannel();
    }

    /**
     * The first matching radio property wins and its value is read as milliwatts; without a match
     * the simulated default power is returned.
     */
    private Power getTransmitPower(long physicalId, ModelService modelService) {
        Iterator<RadioProperties> props = modelService.allRadioProperties();

        while(props.hasNext()) {
            RadioProperties property = props.next();
            if (property.getPhysicalSignalSourceId() == physicalId) {
                return Power.milliWatts(property.getTransmitPower());
            }
        }

        return DefaultSimulatedAccessPoint.DEFAULT_TRANSMIT_POWER;
    }

    private boolean isSimulated(long logicalSignalSourceId) {
        return this.simulateLogicaldIdList.contains(logicalSignalSourceId);
    }

    /**
     * Collects the measurements of all active logical ids, then adds to the selection group the
     * owner of every radio that carries at least one of them. Matching relies on
     * AccessPointMeasurement equality and hashing.
     */
    private void mapActiveLogicalSignalSources(ModelService modelService) {
        Set<AccessPointMeasurement> myMeasurements = new HashSet<>();
        Iterator<Long> ids = modelService.getActiveLogicalSignalSourceIdSet().iterator();

        while(ids.hasNext()) {
            Long id = ids.next();
            myMeasurements.add(this.accessPointMeasurementMapper.getAccessPointMeasurement(id));
        }

        Elements.of(this.compositeAccessPointRepository.findAllRadios()).forEach((accessPoint) -> {
            if (this.accessPointContainsMeasurementsFromMySet(accessPoint, myMeasurements)) {
                this.myApSelectionGroup.add(accessPoint.getOwner());
            }

        });
    }

    private void mapAccessPointReplacements(ModelService modelService) {
        Iterator<AccessPointReplacement> replacements = modelService.allAccessPointReplacements();

        while(replacements.hasNext()) {
            AccessPointReplacement replacement = replacements.next();
            this.replacementInfos.add(new AccessPointReplacementInfo(MACAddress.parse(replacement.getOldMac()), MACAddress.parse(replacement.getReplacingMac()), replacement.getReplacementMask()));
        }

    }

    /**
     * Positions of infrared transmitters are skipped. Every remaining position must belong to a
     * physical id registered during the associations step, because its radio's owner is
     * dereferenced directly.
     */
    private void mapPhysicalSignalSourcePositions(ModelService modelService) {
        Set<Long> irPositionIds = this.getInfraredTransmitterPositiongIdSet(modelService);
        List<PhysicalSignalSourcePosition> apPositions = this.getAccessPointPositions(modelService, irPositionIds);
        Iterator<PhysicalSignalSourcePosition> positions = apPositions.iterator();

        while(positions.hasNext()) {
            PhysicalSignalSourcePosition each = positions.next();
            AccessPoint radio = this.getAccessPointById(each.getPhysicalSignalSourceId());
            radio.getOwner().setPosition(this.positionFrom(each.getPosition()));
        }

    }

    private List<PhysicalSignalSourcePosition> getAccessPointPositions(ModelService modelService, Set<Long> irPositionIds) {
        List<PhysicalSignalSourcePosition> apPositions = new ArrayList<>();
        Elements.of(modelService.allPhysicalSignalSourcePositions()).forEach((each) -> {
            if (!irPositionIds.contains(each.getPhysicalSignalSourceId())) {
                apPositions.add(each);
            }

        });
        return apPositions;
    }

    private Set<Long> getInfraredTransmitterPositiongIdSet(ModelService modelService) {
        Set<Long> irPositionIds = new HashSet<>();
        Elements.of(modelService.allInfraredTransmitterProperties()).forEach((each) -> {
            irPositionIds.add(each.getPhysicalSignalSourceId());
        });
        return irPositionIds;
    }

    /**
     * Returns whatever radioIdManager holds for the id, which is filled only in
     * mapSignalSourceAssociations.
     */
    private AccessPoint getAccessPointById(long physicalSignalSourceId) {
        return this.radioIdManager.getObject(physicalSignalSourceId);
    }

    /**
     * The position is built by the map named in the point, so x and y are interpreted in that
     * map's coordinates.
     */
    private Position positionFrom(MapPoint mapPoint) {
        return this.mapRepository.get(new ID(mapPoint.getMapId())).createPosition(mapPoint.getX(), mapPoint.getY());
    }

    /**
     * Returns true at the first measurement found in the set and false once the list is exhausted;
     * an access point with no measurements yields false.
     */
    private boolean accessPointContainsMeasurementsFromMySet(AccessPoint accessPoint, Set<AccessPointMeasurement> myMeasurements) {
        Iterator<AccessPointMeasurement> measurements = accessPoint.listAccessPointMeasurements().iterator();

        AccessPointMeasurement accessPointMeasurement;
        do {
            if (!measurements.hasNext()) {
                return false;
            }

            accessPointMeasurement = measurements.next();
        } while(!myMeasurements.contains(accessPointMeasurement));

        return true;
    }

    private AccessPointMeasurement getAssociatedAccessPointMeasurement(SignalSourceAssociation association) {
        return this.accessPointMeasurementMapper.getAccessPointMeasurement(association.getLogicalSignalSourceId());
    }

}
