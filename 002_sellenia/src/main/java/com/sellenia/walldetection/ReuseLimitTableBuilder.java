/*
 * Computes reuse limits per map and per planning area on every known frequency band. Each area's
 * interference distance is the largest value the antenna model's getLossWithHeights gives for the
 * device's placed radios, when the threshold passed is the CCA threshold less the antenna's
 * maximum gain. Each area's reuse is its coverage divided by the disc of that radius. Each map's
 * reuse uses the total coverage and the largest area distance. Set all three inputs, check
 * isReady, then call buildLimitTable.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.series.MaximumCalculator;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.planning.api.requirements.DeviceSettings;
import com.sellenia.util.collections.ObjectPair;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.cca.IEEE80211CCAThresholdProvider;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.IEEE80211ChannelHierarchy;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.phy.IEEE80211PhyImplementation;

import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class ReuseLimitTableBuilder {
    private static Logger logger = Logger.getLogger("com.sellenia.planning.environment.limits");
    private PlanningAreas planningAreas;
    private DeviceSettings deviceSettings;
    private AntennaPropagation antennaModel;
    
    public ReuseLimitTableBuilder setPlanningAreas(PlanningAreas planningAreas) {
        this.planningAreas = planningAreas;
        return this;
    }
    
    public ReuseLimitTableBuilder setAntennaModel(AntennaPropagation antennaModel) {
        this.antennaModel = antennaModel;
        return this;
    }
    
    public ReuseLimitTableBuilder setDeviceSettings(DeviceSettings deviceSettings) {
        this.deviceSettings = deviceSettings;
        return this;
    }

    /**
     * buildLimitTable reads all three inputs, so it should run only when this returns true.
     */
    public boolean isReady() {
        return this.planningAreas != null && antennaModel != null && deviceSettings != null;
    }

    public ReuseLimitLookup buildLimitTable() {
        try {
            HashMap<ObjectPair, Double> limitsByMapBand = new HashMap<>();
            HashMap<ObjectPair, Double> limitsByAreaBand = new HashMap<>();
            
            planningAreas.getMapIds().forEach(mapId -> {
                List<PlanningAreaComposite> areaSet = planningAreas.getAreas(mapId);
                double mapCoverageArea = CoverageAreas.totalCoverageArea(areaSet);
                FrequencyBand.KNOWN_VALUES.forEach(band -> {
                    MaximumCalculator distanceMaximum = new MaximumCalculator();
                    areaSet.forEach(area -> {
                        double distance = maxInterferenceDistance(mapId, area.getPlanningAreaId(), band);
                        // Areas without a finite positive distance get no table entry, so the
                        // table returns NaN for them on this band.
                        if (Double.isFinite(distance) && distance > 0) {
                            distanceMaximum.update(distance);
                            double coverageArea = CoverageAreas.polygonArea(area.getApDeploymentArea());
                            double areaReuse = reuseFactor(coverageArea, distance);
                            limitsByAreaBand.put(new ObjectPair(area.getPlanningAreaId(), band), areaReuse);
                        }
                    });
                    
                    // The map figure uses the largest distance among the areas, together with the
                    // map's total coverage.
                    double mapReuse = reuseFactor(mapCoverageArea, distanceMaximum.getValue());
                    limitsByMapBand.put(new ObjectPair(mapId, band), mapReuse);
                });
            });
            return new ReuseLimitTable(planningAreas.getMapIds(), planningAreas.getPlanningAreaIds(), limitsByMapBand, limitsByAreaBand);
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Example: coverage 1000 and radius 10 give 1000 / 314.16 ≈ 3.18; radius 20 gives about 0.80,
     * which the limit call raises to 1.0.
     */
    private double reuseFactor(double coverageArea, double radius) {
        double factor = coverageArea / (Math.PI * radius * radius);
        return BasicMathUtils.limit(factor, 1.0, Double.MAX_VALUE);
    }

    /**
     * Keeps the largest finite positive result over every radio setting that has placement
     * settings and every PHY implementation of its technology; radios without placement settings
     * add nothing.
     */
    private double maxInterferenceDistance(long mapId, int areaId, FrequencyBand band) {
        MaximumCalculator distanceMaximum = new MaximumCalculator();
        deviceSettings.getRadioSettingsForBand(band).forEach(radioSettings -> {
            Optional<DeviceRadioSettingsForPlacement> settingsForPlacementOpt = radioSettings.getForPlacement();
            if (settingsForPlacementOpt.isPresent()) {
                AntennaProperties antennaProperties = settingsForPlacementOpt.get().getAntennaProperties();
                double transmitPower_dBm = settingsForPlacementOpt.get().getTransmitPower_dBm();
                NextGenerationRadioBandChannel radioBandChannel = new NextGenerationRadioBandChannel(radioSettings.getTechnology(), settingsForPlacementOpt.get().getChannel());
                double antennaHeight = settingsForPlacementOpt.get().getAntennaHeight();
                IEEE80211PhyImplementation.getAllFor( radioSettings.getTechnology()).forEach(phyImplementation -> {
                    // The threshold is taken at 20 MHz on the primary20 channel; subtracting the
                    // antenna's maximum gain lowers it when the antenna type is known.
                    double thresholdDbm = IEEE80211CCAThresholdProvider.getThreshold(phyImplementation, ChannelBandwidth.BW_20, IEEE80211ChannelHierarchy.primary20);
                    Antenna3D antenna = this.antennaModel.getAntennaGainService().getAntenna(antennaProperties.getAntennaTypeId());
                    if (antenna != null) {
                        thresholdDbm -= antenna.getMaxGain();
                    }
                    // The same antenna height is passed in both height arguments, and the returned
                    // value is used as a distance.
                    double distance = this.antennaModel.getLossWithHeights(mapId, Optional.of(areaId), antennaProperties, antennaHeight, transmitPower_dBm, radioBandChannel, thresholdDbm, antennaHeight).getValue();
                    if (Double.isFinite(distance) && distance > 0) {
                        distanceMaximum.update(distance);
                    }
                });
            }
        });
        return distanceMaximum.getValue();
    }
    
}
