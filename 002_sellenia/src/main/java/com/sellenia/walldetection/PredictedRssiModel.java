package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.RadioTechnology;
import com.sellenia.visualization.annotations.QuantityType;
import com.sellenia.visualization.options.ExtrapolationModeEnumType;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.normalization.RssiConversionFunctionSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The predicted RSSI of the radios at the slots: free-space propagation from each positioned
 * radio (its channel's frequency, transmit power, antenna and the map's air absorption) less the
 * walls crossed on the slot's map and the floor slabs between the radio's floor and the slot's.
 * Radios more than allowableRadioDistance floors away are not heard. With the prediction
 * normalization, values are given on the scale the receiver adapter reports.
 */
class PredictedRssiModel {

    /** Height of the receiver above its floor. */
    static final double RECEIVER_HEIGHT_METERS = 1.0;
    /** Transmit power of a radio the model has no power for. */
    static final double DEFAULT_TRANSMIT_POWER_WATTS = 0.1;
    /** Attenuation of a floor slab the model has no attenuation for. */
    static final double DEFAULT_FLOOR_ATTENUATION_DB = 15.0;

    private static final class Radio {
        QuantityID quantity;
        MapPoint position;
        double heightMeters;
        long floorId;
        NextGenerationRadioChannel channel;
        double transmitPowerWatts;
        Antenna3D antenna;
        double azimuthDegrees;
        double elevationDegrees;
    }

    private final EngineSettingsProvider context;
    private final List<Radio> radios = new ArrayList<>();
    private final Map<Long, Long> floorByMap = new ConcurrentHashMap<>();
    private final Map<Long, List<double[]>> wallsByMap = new ConcurrentHashMap<>();
    private final Set<QuantityID> leftOutRadios = Collections.synchronizedSet(new HashSet<>());
    private CoordinateSystemManager coordinateSystemManager;
    private CapacityRules capacityRules;
    private WlanSettings wlanSettings;
    private Map<String, Double> airAbsorptionByMapType;
    private RssiConversionFunctionSet predictionNormalization;
    private double allowableRadioDistance;
    private boolean predict;

    PredictedRssiModel(EngineSettingsProvider context) {
        this.context = context;
    }

    /**
     * @param airAbsorptionByMapType air absorption (dB per decade of distance) by map type, for maps without their own
     * @param predictionNormalization the receiver adapter's conversion; null for none
     * @param allowableRadioDistance how many floors away a radio is still heard
     * @param extrapolationModes the mode per radio technology; RAW gives no predictions
     */
    void initialize(SlotIndex slotSource, ModelSettings modelSettings, RadioQuantitySupport radioQuantities,
            SignalSourceService signalSourceService, NextGenerationRadioChannelInfoProvider channelInfoProvider,
            WlanSettings wlanSettings, CapacityRules capacityRules, CoordinateSystemManager coordinateSystemManager,
            Map<String, Double> airAbsorptionByMapType, AntennaGainService antennaGainService,
            Optional<PerformanceAnalyzer> performanceAnalyzer, RssiConversionFunctionSet predictionNormalization,
            double allowableRadioDistance,
            Map<RadioTechnology, ExtrapolationModeEnumType.ExtrapolationModeEnumTypeValue> extrapolationModes) {
        this.coordinateSystemManager = coordinateSystemManager;
        this.capacityRules = capacityRules;
        this.wlanSettings = wlanSettings;
        this.airAbsorptionByMapType = airAbsorptionByMapType;
        this.predictionNormalization = predictionNormalization;
        this.allowableRadioDistance = allowableRadioDistance;
        this.predict = extrapolationModes.get(RadioTechnology.IEEE802_11) != ExtrapolationModeEnumType.RAW;
        radios.clear();
        floorByMap.clear();
        wallsByMap.clear();
        for (MapFloorID mapFloor : slotSource.getMapIds()) {
            floorByMap.put(mapFloor.getMapId(), mapFloor.getFloorId());
        }
        Map<Long, PhysicalSignalSourceAntennaProperties> antennas = new HashMap<>();
        for (Iterator<PhysicalSignalSourceAntennaProperties> it = signalSourceService.allPhysicalSignalSourceAntennaProperties(); it.hasNext();) {
            PhysicalSignalSourceAntennaProperties properties = it.next();
            antennas.put(properties.getPhysicalSignalSourceId(), properties);
        }
        for (UUID apId : radioQuantities.getAccessPointIds()) {
            for (UUID pssid : radioQuantities.getActiveWlanRadioPssidsForAPId(apId)) {
                QuantityID quantity = radioQuantities.getQuantityId(RadioTechnology.IEEE802_11, pssid);
                PhysicalSignalSourcePosition position = quantity == null ? null : radioQuantities.getSignalSourcePosition(quantity);
                if (position == null || position.getPosition() == null) {
                    continue;
                }
                NextGenerationRadioChannel channel = radioQuantities.getRadioInfo(quantity.getIdNumber());
                if (!channel.isKnown()) {
                    continue;
                }
                Radio radio = new Radio();
                radio.quantity = quantity;
                radio.position = position.getPosition();
                radio.heightMeters = Double.isNaN(position.getHeight()) ? 2.4 : position.getHeight();
                radio.floorId = floorOf(radio.position.getMapId());
                radio.channel = channel;
                RadioProperties properties = radioQuantities.getRadioProperties(pssid);
                // The model holds transmit powers in milliwatts.
                radio.transmitPowerWatts = properties != null && properties.getTransmitPower() > 0
                        ? properties.getTransmitPower() / 1000.0 : DEFAULT_TRANSMIT_POWER_WATTS;
                PhysicalSignalSourceAntennaProperties antenna = antennas.get(PssidRadioId.toPhysicalSignalSourceId(pssid));
                if (antenna != null && antennaGainService != null) {
                    radio.antenna = antennaGainService.getAntenna(antenna.getAntennaTypeId());
                    radio.azimuthDegrees = antenna.getAzimuth();
                    radio.elevationDegrees = antenna.getElevation();
                }
                radios.add(radio);
            }
        }
    }

    /**
     * Starts a new calculation.
     *
     * @param leftOutRadios when present, these radios are given no values from now on
     */
    void reset(Optional<Collection<QuantityID>> leftOutRadios) {
        this.leftOutRadios.clear();
        leftOutRadios.ifPresent(this.leftOutRadios::addAll);
    }

    /**
     * @return the predicted values of the slot; no values for any other quantity type than
     *         PREDICTED_WLAN_RADIO_RSSI
     */
    SlotRssiSource getSource(IdentifiableMapPoint slot, QuantityType type) {
        if (!predict || type != QuantityType.PREDICTED_WLAN_RADIO_RSSI) {
            return listener -> { };
        }
        Map<QuantityID, Double> values = new HashMap<>();
        for (Radio radio : radios) {
            if (leftOutRadios.contains(radio.quantity)) {
                continue;
            }
            double rssi = predict(radio, slot);
            if (Double.isFinite(rssi)) {
                values.put(radio.quantity, rssi);
            }
        }
        return listener -> values.forEach(listener::accept);
    }

    EngineSettingsProvider getContext() {
        return context;
    }

    private double predict(Radio radio, IdentifiableMapPoint slot) {
        long slotMap = slot.getMapId();
        long slotFloor = floorOf(slotMap);
        double floorLoss = floorLoss(radio.floorId, slotFloor);
        if (Double.isNaN(floorLoss)) {
            return Double.NaN;
        }
        MapPoint source = radio.position;
        if (source.getMapId() != slotMap) {
            source = coordinateSystemManager.getMapPoint(source.getMapId(), slotMap,
                    coordinateSystemManager.getFloorAltitude(source.getMapId()) + radio.heightMeters,
                    source.getX(), source.getY());
            if (source == null) {
                return Double.NaN;
            }
        }
        double pixelsPerMeter = pixelsPerMeter(slotMap);
        double dx = (slot.getX() - source.getX()) / pixelsPerMeter;
        double dy = (slot.getY() - source.getY()) / pixelsPerMeter;
        double dz = (coordinateSystemManager.getFloorAltitude(slotMap) + RECEIVER_HEIGHT_METERS)
                - (coordinateSystemManager.getFloorAltitude(radio.position.getMapId()) + radio.heightMeters);
        if (Double.isNaN(dz)) {
            dz = RECEIVER_HEIGHT_METERS - radio.heightMeters;
        }
        double planar = Math.hypot(dx, dy);
        double distance = Math.hypot(planar, dz);

        RadioSignalPropagation3D propagation = new RadioSignalPropagation3D();
        propagation.setFrequency(radio.channel.getCenterFrequencyMHz());
        propagation.setTransmitPower(radio.transmitPowerWatts);
        propagation.setAirAbsorption(airAbsorption(slotMap));
        double rssi;
        if (radio.antenna != null) {
            propagation.setTransmitterAntenna(radio.antenna);
            double azimuth = Math.atan2(dy, dx) - Math.toRadians(radio.azimuthDegrees);
            double elevation = Math.atan2(dz, planar) - Math.toRadians(radio.elevationDegrees);
            rssi = propagation.getReceivedSignalStrength(distance, elevation, azimuth);
        } else {
            rssi = propagation.getReceivedSignalStrength(distance);
        }
        rssi -= floorLoss + wallLoss(slotMap, source.getX(), source.getY(), slot.getX(), slot.getY());
        return normalize(rssi, radio.channel);
    }

    /**
     * @return the attenuation of the slabs between the floors; NaN when the floors are more than
     *         allowableRadioDistance floors apart (or not in one building)
     */
    private double floorLoss(long fromFloor, long toFloor) {
        if (fromFloor == toFloor) {
            return 0.0;
        }
        double loss = 0.0;
        for (boolean up : new boolean[] { true, false }) {
            loss = 0.0;
            long floor = fromFloor;
            for (int step = 1; step <= allowableRadioDistance; step++) {
                long next = up ? coordinateSystemManager.floorAbove(floor) : coordinateSystemManager.floorBelow(floor);
                if (next < 0 || next == floor) {
                    break;
                }
                double slab = coordinateSystemManager.getFloorAttenuation(up ? next : floor);
                loss += Double.isNaN(slab) || slab <= 0 ? DEFAULT_FLOOR_ATTENUATION_DB : slab;
                floor = next;
                if (floor == toFloor) {
                    return loss;
                }
            }
        }
        return Double.NaN;
    }

    private double wallLoss(long mapId, double ax, double ay, double bx, double by) {
        List<double[]> walls = wallsByMap.computeIfAbsent(mapId, id -> {
            List<double[]> read = new ArrayList<>();
            if (capacityRules != null && capacityRules.getTopology() != null) {
                capacityRules.getTopology().forEachWall(id, (wall, p1, p2, material) -> {
                    read.add(new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY(),
                            material != null ? material.getAttenuationFactor() : 0.0 });
                    return true;
                });
            }
            return read;
        });
        double loss = 0.0;
        for (double[] wall : walls) {
            if (SignalPropagator.crosses(ax, ay, bx, by, wall[0], wall[1], wall[2], wall[3])) {
                loss += wall[4];
            }
        }
        return loss;
    }

    private double normalize(double rssi, NextGenerationRadioChannel channel) {
        if (predictionNormalization == null || !Double.isFinite(rssi)) {
            return rssi;
        }
        ConversionFunction function = predictionNormalization.getConversionFunction(channel.getFrequencyBand());
        if (function == null) {
            return rssi;
        }
        Integer reported = function.reverse(rssi);
        return reported != null ? reported.doubleValue() : rssi;
    }

    private long floorOf(long mapId) {
        Long floor = floorByMap.get(mapId);
        if (floor == null) {
            FloorPoint point = coordinateSystemManager.getFloorPoint(new MapPoint(mapId, 0, 0), 0);
            floor = point != null ? point.getFloorId() : mapId;
            floorByMap.put(mapId, floor);
        }
        return floor;
    }

    private double pixelsPerMeter(long mapId) {
        double pixelsPerMeter = capacityRules != null ? capacityRules.getPixelsPerMeter(mapId) : Double.NaN;
        if (!(pixelsPerMeter > 0)) {
            MapInfo mapInfo = wlanSettings.getMapInfo(MapIdMapper.INSTANCE.getDomainId(mapId));
            pixelsPerMeter = mapInfo != null && mapInfo.getPixelsPerMeter() > 0 ? mapInfo.getPixelsPerMeter() : 1.0;
        }
        return pixelsPerMeter;
    }

    /** The map's own air absorption, else the one for its map type, else none (free space). */
    private double airAbsorption(long mapId) {
        MapInfo mapInfo = wlanSettings.getMapInfo(MapIdMapper.INSTANCE.getDomainId(mapId));
        if (mapInfo == null) {
            return 0.0;
        }
        double airAbsorption = mapInfo.getAirAbsorption();
        if (Double.isNaN(airAbsorption) && airAbsorptionByMapType != null) {
            Double byType = airAbsorptionByMapType.get(mapInfo.getType());
            airAbsorption = byType != null ? byType : Double.NaN;
        }
        return Double.isNaN(airAbsorption) ? 0.0 : airAbsorption;
    }
}
