package com.sellenia.walldetection;

import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.annotations.QuantityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The measured RSSI of the radios at the slots: every survey sample of a radio within
 * MEASUREMENT_RADIUS_METERS of a slot (on the slot's map) is a value of that radio at the slot.
 * Measured values are never extrapolated, whatever the extrapolation mode.
 */
class MeasuredRssiModel {

    /** How far from a slot a measurement still counts for it. */
    static final double MEASUREMENT_RADIUS_METERS = 2.0;

    private final EngineSettingsProvider context;
    private WlanQuantitySupport wlanSupport;
    private WlanSettings wlanSettings;
    private CapacityRules capacityRules;
    private Optional<Set<QuantityID>> radioFilter = Optional.empty();
    /** The samples of each map, bucketed in square cells of the measurement radius. */
    private final Map<Long, Map<Long, List<RssiModel.Sample>>> cellsByMap = new HashMap<>();
    private final Map<Long, Double> radiusPixelsByMap = new HashMap<>();
    private final Set<QuantityID> leftOutRadios = Collections.synchronizedSet(new HashSet<>());

    MeasuredRssiModel(EngineSettingsProvider context) {
        this.context = context;
    }

    /**
     * @param radioFilter when present, only these radios are given
     */
    void initialize(RssiModel rssiModel, WlanQuantitySupport wlanSupport, WlanSettings wlanSettings,
            CapacityRules capacityRules, CoordinateSystemManager coordinateSystemManager,
            Map<String, Double> measurementCalibrationMap, Optional<Set<QuantityID>> radioFilter,
            ModelSettings modelSettings, Optional<PerformanceAnalyzer> performanceAnalyzer) {
        this.wlanSupport = wlanSupport;
        this.wlanSettings = wlanSettings;
        this.capacityRules = capacityRules;
        this.radioFilter = radioFilter;
        cellsByMap.clear();
        radiusPixelsByMap.clear();
        for (Long mapId : rssiModel.getMapIds()) {
            double radius = radiusPixels(mapId);
            Map<Long, List<RssiModel.Sample>> cells = new HashMap<>();
            for (RssiModel.Sample sample : rssiModel.getSamples(mapId)) {
                if (radioFilter.isPresent() && !radioFilter.get().contains(sample.getRadio())) {
                    continue;
                }
                long cell = cell(sample.getLocation().getX(), sample.getLocation().getY(), radius);
                cells.computeIfAbsent(cell, k -> new ArrayList<>()).add(sample);
            }
            cellsByMap.put(mapId, cells);
        }
    }

    /**
     * Starts a new calculation.
     *
     * @param leftOutRadios when present, these radios are given no values from now on (e.g. the
     *            radios planned to be disabled)
     */
    void reset(Optional<Collection<QuantityID>> leftOutRadios) {
        this.leftOutRadios.clear();
        leftOutRadios.ifPresent(this.leftOutRadios::addAll);
    }

    /**
     * @return the measured values of the slot; no values for any other quantity type than
     *         MEASURED_WLAN_RADIO_RSSI
     */
    SlotRssiSource getSource(IdentifiableMapPoint slot, QuantityType type) {
        if (type != QuantityType.MEASURED_WLAN_RADIO_RSSI) {
            return listener -> { };
        }
        Map<Long, List<RssiModel.Sample>> cells = cellsByMap.get(slot.getMapId());
        if (cells == null) {
            return listener -> { };
        }
        double radius = radiusPixels(slot.getMapId());
        long cx = (long) Math.floor(slot.getX() / radius);
        long cy = (long) Math.floor(slot.getY() / radius);
        List<RssiModel.Sample> near = new ArrayList<>();
        for (long dx = -1; dx <= 1; dx++) {
            for (long dy = -1; dy <= 1; dy++) {
                List<RssiModel.Sample> samples = cells.get(key(cx + dx, cy + dy));
                if (samples == null) {
                    continue;
                }
                for (RssiModel.Sample sample : samples) {
                    if (!leftOutRadios.contains(sample.getRadio())
                            && sample.getLocation().distance(slot) <= radius) {
                        near.add(sample);
                    }
                }
            }
        }
        return listener -> near.forEach(sample -> listener.accept(sample.getRadio(), sample.getRssiDbm()));
    }

    EngineSettingsProvider getContext() {
        return context;
    }

    private double radiusPixels(long mapId) {
        return radiusPixelsByMap.computeIfAbsent(mapId, id -> {
            double pixelsPerMeter = capacityRules != null ? capacityRules.getPixelsPerMeter(id) : Double.NaN;
            if (!(pixelsPerMeter > 0)) {
                MapInfo mapInfo = wlanSettings.getMapInfo(MapIdMapper.INSTANCE.getDomainId(id));
                pixelsPerMeter = mapInfo != null && mapInfo.getPixelsPerMeter() > 0 ? mapInfo.getPixelsPerMeter() : 1.0;
            }
            return MEASUREMENT_RADIUS_METERS * pixelsPerMeter;
        });
    }

    private static long cell(double x, double y, double size) {
        return key((long) Math.floor(x / size), (long) Math.floor(y / size));
    }

    private static long key(long cx, long cy) {
        return (cx << 32) ^ (cy & 0xffffffffL);
    }
}
