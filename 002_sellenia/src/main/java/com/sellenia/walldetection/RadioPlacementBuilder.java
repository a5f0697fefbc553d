/*
 * Builds a FloorDeploymentPlan by visiting each radio position of one band and adding an access
 * point with a single radio there. begin stores the plan id, radio settings and deployment plan,
 * and withBand stores the radio source and its band. build hands itself to a PlacementCallback,
 * which calls placeAccessPoint for each position. begin does not reset the band fields, so a
 * reused builder keeps its earlier band source.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.ie.helper.CapabilityInformationElementHelper;
import com.sellenia.survey.physics.Power;

import java.util.Optional;

/**
 * Lightweight radio placement geometry constructor.
 */
public class RadioPlacementBuilder implements PlacementBuilder {
    
    private long planId;
    private DeploymentPlan deploymentPlan;
    private PlanningOperatingModeInfo radioSettings;
    private Optional<PrintStreamPool> printStreams = Optional.empty();
    private BandRadios bandSource;
    /**
     * Package-visible so PlacementCallback can pass it on; its value comes from the source rather
     * than from the band argument of withBand.
     */
    FrequencyBand resolvedBand;

    
    /**
     * Starts a new placement for the given plan.
     */
    @Override
    public PlacementBuilder begin(
        long planId, 
        PlanningOperatingModeInfo radioSettings,
        DeploymentPlan deploymentPlan
    ) {
        this.planId = planId;
        this.radioSettings = radioSettings;
        this.deploymentPlan = deploymentPlan;
        return this;
    }
    
    @Override
    public PlacementBuilder withBand(FrequencyBand band, BandRadios source) {
        // A band that is not known leaves any earlier source and band in place.
        if (band.isKnown()) {
            this.bandSource = source;
            this.resolvedBand = source.getFrequencyBand();
        }
        return this;
    }
    
    @Override
    public FloorDeploymentPlan build() {
        
        // Create output object container
        FloorDeploymentPlan result = new FloorDeploymentPlan(
            this.planId,
            this.deploymentPlan);
        
        // Without a band source, the plan holds only the plan id and deployment plan, with no
        // access points.
        if (this.bandSource == null) {
            return result;
        }
        
        // Create access points and radios
        this.bandSource.forEachRadio(new PlacementCallback(this, result));
        
        return result;
    }

    
    void placeAccessPoint(
        MapPoint pt, 
        FloorDeploymentPlan deploymentPlan, 
        FrequencyBand band
    ) {
        
        // Resolve radio settings for the band
        DeviceRadioSettings settings = null;
        // Only TWO selects the 2G settings; every other band, FIVE included, uses the 5G settings.
        if (FrequencyBand.TWO.equals(band)) {
            settings = radioSettings.band2DeviceRadio;
        }
        else {
            settings = radioSettings.band5DeviceRadio;
        }
        
        // This call and the getBandChannel().get() below throw NoSuchElementException unless the
        // settings supply placement data and a band channel.
        DeviceRadioSettingsForPlacement placementSettings = settings.getForPlacement().get();
        
        // Add access point (fixed position)
        AccessPointID apId = deploymentPlan.addAccessPoint(
            pt, 
            Optional.empty(),
            Optional.of(placementSettings.getSourceAccessPointType()));
            
        // Add radio (fixed channel and power)
        NextGenerationRadioChannel radioChannel = 
            settings.getBandChannel().get().getChannel();
        // Channel and power come from the band settings.
        deploymentPlan.addRadio(
            apId, 
            band, 
            new NextGenerationRadioBandChannel(settings.getTechnology(), radioChannel), 
            placementSettings.getAntennaProperties(), 
            placementSettings.getAntennaHeight(), 
            Power.dBm(placementSettings.getTransmitPower_dBm()), 
            CapabilityInformationElementHelper.getMimoDefinition(
                settings.getTechnology(), 
                placementSettings.getInformationElementLookup()), 
            true, 
            true, 
            true, 
            Optional.of(placementSettings.getSourceRadioType()));
    }
    
}
