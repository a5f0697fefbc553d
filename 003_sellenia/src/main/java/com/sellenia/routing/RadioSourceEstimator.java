package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.util.SignalSourceFinder;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Delta filling of the smoothed model (as {@link SlotQuantityEstimator}) that also estimates where
 * the physical signal sources are and how strongly they transmit, from the measured data.
 * <p>
 * A source is placed on the map of its strongest measured slot, at the centroid of the measured
 * slot centres of that map weighted by received power (mW) and measurement weight. Its transmit
 * power is the weighted mean, over the same slots, of the measured level plus the free-space loss
 * (exponent 2, referenced to 1 m) over the distance to the estimated position. The height of a
 * source is not estimated and is NaN.
 */
public class RadioSourceEstimator extends SlotQuantityEstimator implements SignalSourceFinder {

    /** Distances below one metre are counted as one metre. */
    private static final double MIN_DISTANCE_M = 1.0;

    private final Map<Long, PhysicalSignalSourcePosition> positions =
            new HashMap<Long, PhysicalSignalSourcePosition>();
    private final Map<Long, RadioProperties> radioProperties = new HashMap<Long, RadioProperties>();

    public RadioSourceEstimator(SurveyContext measuredModel, SurveyContext smoothedModel,
            SurveyContext propagatedModel, DiscreteTopologyLike maps,
            QuantityService quantityService, QuantityModel relevantQuantities,
            CoordinateSystemManager coordinates, int maxIterations,
            SingleTaskProgressListener progressListener) throws InterruptedException {
        super(measuredModel, smoothedModel, propagatedModel, quantityService, relevantQuantities,
                maxIterations, progressListener);
        estimateSources(measuredModel, maps, quantityService);
    }

    private void estimateSources(SurveyContext measured, DiscreteTopologyLike maps,
            QuantityService quantityService) {
        DiscreteTopology slots = measured.getTopology();
        int[] groupLookup = quantityService.getQuantityGroupLookupTable();
        SignalStrengthQuantitySupport support = quantityService.getSignalStrengthQuantitySupport();
        int slotCount = slots.getSlotCount();
        WeightedStatistics[] stats = new WeightedStatistics[slotCount];

        for (int qi = 0; qi < groupLookup.length; qi++) {
            QuantityID quantity = quantityService.getQuantityID(qi);
            if (quantity == null) {
                continue;
            }
            // Only the signal strength quantity of a physical source: -1 for the others, and the
            // reverse lookup gives this quantity back.
            long sourceId = support.getPhysicalSignalSourceId(quantity);
            if (sourceId < 0 || !quantity.equals(support.getQuantityByPhysicalSignalSourceId(sourceId))) {
                continue;
            }

            // The measured statistics of this quantity in every slot, and the strongest slot.
            int strongest = -1;
            for (int s = 0; s < slotCount; s++) {
                SlotQuantityModel slotData = measured.getFloor(s);
                WeightedStatistics w = slotData != null ? slotData.compute(qi, groupLookup) : null;
                stats[s] = (w != null && w.hasWeight() && !Double.isNaN(w.getMean())) ? w : null;
                if (stats[s] != null
                        && (strongest < 0 || stats[s].getMean() > stats[strongest].getMean())) {
                    strongest = s;
                }
            }
            if (strongest < 0) {
                continue;
            }
            long mapId = slots.getSlot(strongest).getMapPoint().getMapId();

            // Power-weighted centroid of the slot centres on that map.
            double sumW = 0, sumX = 0, sumY = 0;
            for (int s = 0; s < slotCount; s++) {
                MapPoint c = centreOnMap(slots, s, stats[s], mapId);
                if (c == null) continue;
                double w = powerWeight(stats[s]);
                sumW += w;
                sumX += w * c.getX();
                sumY += w * c.getY();
            }
            if (sumW <= 0) {
                continue;
            }
            MapPoint position = new MapPoint(mapId, sumX / sumW, sumY / sumW);
            positions.put(sourceId, new PhysicalSignalSourcePosition(sourceId, position, Double.NaN));

            // Transmit power referenced to 1 m, from the level and distance of every slot.
            ModelParameters map = maps != null ? maps.findByTime(mapId) : null;
            double pixelsPerMeter = map != null && map.getScale() > 0 ? map.getScale() : 1.0;
            double sumP = 0, sumPW = 0;
            for (int s = 0; s < slotCount; s++) {
                MapPoint c = centreOnMap(slots, s, stats[s], mapId);
                if (c == null) continue;
                double dx = c.getX() - position.getX();
                double dy = c.getY() - position.getY();
                double meters = Math.max(MIN_DISTANCE_M, Math.sqrt(dx * dx + dy * dy) / pixelsPerMeter);
                double w = powerWeight(stats[s]);
                sumP += w * (stats[s].getMean() + 20.0 * Math.log10(meters));
                sumPW += w;
            }
            radioProperties.put(sourceId, new RadioProperties(sourceId, sumP / sumPW));
        }
    }

    /** The slot's centre when the slot has data and lies on the map, else null. */
    private static MapPoint centreOnMap(DiscreteTopology slots, int slot, WeightedStatistics data,
            long mapId) {
        if (data == null) return null;
        Slot s = slots.getSlot(slot);
        MapPoint c = s.getMapPoint();
        return c != null && c.getMapId() == mapId ? c : null;
    }

    /** Received power in mW times the measurement weight; -60 dBm with weight 2 gives 2e-6. */
    private static double powerWeight(WeightedStatistics data) {
        return Math.pow(10.0, data.getMean() / 10.0) * data.getWeight();
    }

    @Override
    public Map<Long, PhysicalSignalSourcePosition> getEstimatedSignalSourcePositions() {
        return positions;
    }

    @Override
    public Map<Long, RadioProperties> getEstimatedRadioProperties() {
        return radioProperties;
    }
}
