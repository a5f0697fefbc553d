/*
 * Builds the first deployment plan from radios already present in the model. initialize stores the
 * services, collects antenna properties by pssid, and resolves the selected pssids to RadioIDs.
 * build then creates one empty floor per floor and, unless the operation is greenfield, adds each
 * access point found in the quantity data at the position of its first positioned radio, together
 * with its radios. Calling build before initialize has nothing to work on.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.model.APIdManager;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.DeploymentPlanBuilder;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.visualization.RadioTechnology;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.ie.helper.CapabilityInformationElementHelper;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.survey.physics.Power;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

class InitialDeploymentPlanBuilder implements DeploymentPlanBuilder {

    private ModelService modelService;
    private QuantityService quantityService;
    private APIdManager apIdManager;
    private List<Floor> floors;
    /**
     * Keyed by the radio's pssid UUID, the same key build uses to look antenna settings up.
     */
    private Map<UUID, AntennaProperties> antennaProperties;
    private PlanningOperation operation;
    /**
     * Empty means no selection was made, and build then includes every radio in planning.
     */
    private Set<RadioID> selectedRadioIds;
    private Map<UUID, RadioType> radioTypes;
    private AccessPointType accessPointType;

    public InitialDeploymentPlanBuilder() {
    }

    public void initialize(PlanningOperation operation, ModelService modelService, AutoplannerRequiredModules autoplannerRequiredModules, APIdManager apIdManager, List<Floor> floors, Set<UUID> selectedPssids, AccessPointType accessPointType, Map<UUID, RadioType> radioTypes) {
        this.operation = operation;
        this.modelService = modelService;
        this.accessPointType = accessPointType;
        this.radioTypes = radioTypes;
        AutoplannerModules autoplannerModules = (AutoplannerModules) autoplannerRequiredModules;
        this.quantityService = autoplannerModules.getQuantityService();
        this.apIdManager = apIdManager;
        this.floors = floors;
        antennaProperties = new HashMap<>();
        // If the model lists a pssid twice, the later antenna properties overwrite the earlier
        // ones.
        Iterator iterator = modelService.allPhysicalSignalSourceAntennaProperties();
        while (iterator.hasNext()){
            PhysicalSignalSourceAntennaProperties antennaProps = (PhysicalSignalSourceAntennaProperties) iterator.next();
            UUID physicalSignalSourceId = PssidRadioId.toPssid(antennaProps.getPhysicalSignalSourceId());
            AntennaProperties antennaProperties1 = new AntennaProperties(antennaProps.getAntennaTypeId(), antennaProps.getAzimuth(), antennaProps.getElevation());
            antennaProperties.put(physicalSignalSourceId, antennaProperties1);
        }
        this.selectedRadioIds = new HashSet<>();
        // Pssids the id manager does not know are dropped after its warning, so they never count
        // as selected.
        for (UUID pssid : selectedPssids) {
            RadioID radioId = apIdManager.getRadioId(pssid);
            if (radioId != null) {
                selectedRadioIds.add(radioId);
            }
        }
    }

    @Override
    public DeploymentPlan build() {
        // Every floor is created even if no radio ends up on it.
        MultiFloorPlan multiFloorPlan = new MultiFloorPlan(apIdManager);
        for (Floor floor : floors) {
            multiFloorPlan.createFloor(floor.getFloorId());
        }
        // For a greenfield operation the plan ends up with empty floors only.
        if (!PlanningOperation.isGreenfield(operation)) {
            WlanQuantitySupport wlanSupport = quantityService.getWlanSupport();
            RadioQuantitySupport radios = new RadioQuantitySupport(quantityService, modelService);
            for (UUID apid : radios.getAccessPointIds()) {
                AccessPointID apId = apIdManager.getAPId(apid);
                // The lambda cannot reassign a local variable, so the first radio's position is
                // held in this reference.
                AtomicReference<MapPoint> location = new AtomicReference<>(null);
                radios.getActiveWlanRadioPssidsForAPId(apid).forEach((pssid) -> {
                    QuantityID signalStrengthQuantityForPhysicalSignalSource = radios.getQuantityForPhysicalSignalSource(RadioTechnology.IEEE802_11, pssid);
                    // Returning from the lambda skips only this radio. The rest of the access
                    // point's radios are still processed.
                    if (signalStrengthQuantityForPhysicalSignalSource == null) {
                        DeploymentPlanManagerImpl.logger.warn("Radio:" + pssid + " is not included in selected surveys. No quantity found, ignoring");
                        return;
                    }
                    // Radios excluded from the included surveys are skipped without a log entry.
                    if (!radios.isIncluded(signalStrengthQuantityForPhysicalSignalSource.getIdNumber())) {
                        return;
                    }
                    PhysicalSignalSourcePosition signalSourcePosition = radios.getSignalSourcePosition(signalStrengthQuantityForPhysicalSignalSource.getIdNumber());
                    double antennaHeight = Double.NaN;
                    // A radio without a position is skipped entirely. An access point is created
                    // only once one of its radios has a position.
                    if (signalSourcePosition != null) {
                        antennaHeight = signalSourcePosition.getHeight();
                        MapPoint mapPoint = signalSourcePosition.getPosition();
                        // The first positioned radio sets the access point's position and creates
                        // it. Later radios further than 0.001 away only trigger a warning and are
                        // still added at the first position. For example, radios at (0,0) and
                        // (0,0.0005) agree silently, while (0,0.01) warns.
                        if (location.get() == null) {
                            location.set(mapPoint);
                            multiFloorPlan.addCompositeAp(apId, mapPoint, Optional.empty(), Optional.ofNullable(accessPointType));
                        } else if (location.get().distance(mapPoint) > 0.001) {
                            DeploymentPlanManagerImpl.logger.warn("AccessPoint:" + apId + " radios have different location. First radio location:" + location.get() + " current:" + mapPoint + ". Using first location.");
                        }
                        RadioID radioId = apIdManager.getRadioId(pssid);
                        UUID pssidIdLong = radioId.getPssid();
                        RadioType sourceRadioType = null;
                        // The source radio type is read only for access point placement. Otherwise
                        // it stays null and is passed on as an empty Optional.
                        if (PlanningOperation.isApPlacement(operation)) {
                            sourceRadioType = radioTypes.get(pssidIdLong);
                            if (radios.isSimulated(signalStrengthQuantityForPhysicalSignalSource.getIdNumber()) && sourceRadioType == null) {
                                DeploymentPlanManagerImpl.logger.warn("Source radio type missing for simulated radio radioID:" + radioId + " apId:" + apid);
                            }
                        }
                        NextGenerationRadioBandChannel channel = radios.getNextGenerationRadioBandChannel(signalStrengthQuantityForPhysicalSignalSource.getIdNumber());
                        // Null when the model has no antenna properties for this pssid. The value
                        // is passed on as is.
                        AntennaProperties antennaProperties = this.antennaProperties.get(pssid);
                        if (Double.isNaN(antennaHeight)) {
                            DeploymentPlanManagerImpl.logger.warn("No antenna height available for radio:" + radioId + " using default 2.4m");
                            antennaHeight = 2.4;
                        }
                        RadioProperties radioProperties = radios.getRadioProperties(pssid);
                        // The value is treated as milliwatts when it is wrapped with
                        // Power.milliWatts below.
                        double transmitPowerMw = radioProperties.getTransmitPower();
                        // The model keeps neither a disabled state nor the information elements of a radio.
                        boolean radioEnabled = true;
                        InformationElementLookup informationElementLookup = InformationElementLookup.EMPTY;
                        // Because the lookup is empty, the MIMO definition depends on the
                        // channel's band alone.
                        MimoDefinition mimoDefinition = CapabilityInformationElementHelper.getMimoDefinition(channel.getBand(), informationElementLookup);
                        // With no explicit selection every radio takes part in planning
                        boolean includedInPlanning = true;
                        // With a non-empty selection, only the selected radios are marked for
                        // planning. The others are still added to the plan.
                        if (!selectedRadioIds.isEmpty()) {
                            includedInPlanning = selectedRadioIds.contains(radioId);
                        }

                        // The band is taken from the channel, so band and channel agree for radios
                        // added here.
                        multiFloorPlan.addRadio(apId, radioId, channel.getChannel().getFrequencyBand(), channel, antennaProperties, antennaHeight,
                                Power.milliWatts(transmitPowerMw), mimoDefinition, includedInPlanning, true, radioEnabled, Optional.ofNullable(sourceRadioType));
                    }

                });
            }
        }
        return multiFloorPlan;
    }
}
