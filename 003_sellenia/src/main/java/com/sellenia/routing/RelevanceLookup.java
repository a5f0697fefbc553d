package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.MultiTaskManager;
import com.sellenia.progress.SingleTaskProgressListener;

import org.apache.log4j.Logger;

/**
 * Relevance algorithm: tells which slots are worth matching against a measurement. For every
 * quantity it keeps, per signal value bin, the slot ranges whose calibrated value of that
 * quantity lies within the bin (relevanceArrays). A measurement then marks, through a RailScanner
 * per measurement, the slot ranges of the bins of its strongest quantities in the SlotStore.
 * <p>
 * A rail slot covers distanceRange around its rail offset (a horizontal range on its track); a
 * zone slot covers distanceRange around its cell, as an x range and a y range of its zone.
 */
public class RelevanceLookup implements RadioMapBuilder {

    static final Logger logger = Logger.getLogger("com.sellenia.positioning.relevance");

    final RelevanceConfig settings;

    /** One bank per quantity id number, with one range tracker per value bin. */
    ChannelBank[] relevanceArrays = new ChannelBank[0];

    DiscreteTopology topologyContext;

    QuantityService quantityService;

    private int binCount;

    private MultiTaskManager progressManager;

    public RelevanceLookup(RelevanceConfig settings) {
        this.settings = settings;
        this.binCount = Math.max(1, (settings.maxValue - settings.minValue) / Math.max(1, settings.binWidth) + 1);
    }

    /**
     * Bin of a signal value, clamped to the bins between minValue and maxValue.
     */
    int toBin(double value) {
        int bin = (int) Math.floor((value - settings.minValue) / Math.max(1, settings.binWidth));
        return bin < 0 ? 0 : bin >= binCount ? binCount - 1 : bin;
    }

    @Override
    public void setProgressManager(MultiTaskManager progressManager) {
        this.progressManager = progressManager;
    }

    /**
     * Fills the relevance arrays from the calibrated values of every slot. A quantity value counts
     * only with at least minObservationCount weight; its value range is its standard deviation plus
     * the margin, kept between minValueRange and maxValueRange.
     */
    @Override
    public void buildSlots(DiscreteTopologyLike zones, SurveyContext maps) throws InterruptedException {
        SingleTaskProgressListener progress = progressManager != null
                ? progressManager.registerTask("Relevance", 1.0) : null;
        if (progress != null) {
            progress.taskStarted();
        }
        topologyContext = maps.getTopology();
        quantityService = maps.getQuantityService();
        int quantityCount = quantityService.getAllQuantitiesCount();
        relevanceArrays = new ChannelBank[quantityCount];
        for (int q = 0; q < quantityCount; q++) {
            relevanceArrays[q] = new ChannelBank(binCount);
        }

        int slotCount = topologyContext.getSlotCount();
        SlotRangeCollector collector = new SlotRangeCollector();
        for (int slot = 0; slot < slotCount; slot++) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            SlotQuantityModel data = maps.getFloor(slot);
            if (data == null) {
                continue;
            }
            collector.slot = slot;
            data.filter(collector);
            if (progress != null && slot % 100 == 0) {
                progress.taskProgress(100.0 * slot / slotCount);
            }
        }
        for (int q = 0; q < quantityCount; q++) {
            relevanceArrays[q].advanceAll();
        }
        if (progress != null) {
            progress.taskCompleted();
        }
    }

    /**
     * Adds the slot's ranges to every bin its calibrated value range covers.
     */
    void addSlot(int slot, int quantity, double mean, double spread) {
        if (quantity < 0 || quantity >= relevanceArrays.length) {
            return;
        }
        double half = Math.min(Math.max(spread + settings.margin, settings.minValueRange / 2.0),
                settings.maxValueRange / 2.0);
        int fromBin = toBin(mean - half);
        int toBin = toBin(mean + half);
        int reach = settings.distanceRange / 2;
        ChannelBank bank = relevanceArrays[quantity];
        if (topologyContext.isRailSlot(slot)) {
            RailLocation2 rail = topologyContext.getRailLocation(slot);
            if (rail == null) {
                return;
            }
            for (int bin = fromBin; bin <= toBin; bin++) {
                bank.applyUpdate(bin, rail.trackIndex, rail.offset - reach, rail.offset + reach);
            }
        } else {
            ZoneLocation zone = topologyContext.getZoneLocation(slot);
            if (zone == null) {
                return;
            }
            for (int bin = fromBin; bin <= toBin; bin++) {
                bank.applyFullUpdate(bin, zone.mapId, zone.x - reach, zone.y - reach,
                        zone.x + reach, zone.y + reach);
            }
        }
    }

    @Override
    public ReadOnlyMarker getModel() {
        return new GrowableSlots(this);
    }

    /**
     * Marks the relevant slots of every measurement of the input in the slot store, one store
     * entry per measurement.
     */
    @Override
    public void computeQuantities(IndexedItems measurements, QuantityIDSet quantities,
            ReadOnlyMarker model, SlotStore slots, LocationCallback callback) {
        GrowableSlots scanners = (GrowableSlots) model;
        int count = measurements.getCount();
        slots.setEntry(count, callback);
        scanners.ensureCapacity(count);
        for (int i = 0; i < count; i++) {
            scanners.slots[i].scanRails(measurements.getItem(i), slots, quantities, callback);
        }
    }

    /**
     * Visits the calibration entries of one slot.
     */
    class SlotRangeCollector implements MatchFilter {
        int slot;

        public boolean matches(SlotQuantityModel slotData) {
            return true;
        }

        public boolean matches(ObservationGroup group) {
            return true;
        }

        public boolean accept(WeightedStatistics entry) {
            if (entry.getWeight() < settings.minObservationCount) {
                return true;
            }
            double mean = entry.getMean();
            if (Double.isNaN(mean)) {
                return true;
            }
            double variance = entry.getWeightedSquareSum() / entry.getWeight() - mean * mean;
            double spread = variance > 0 ? Math.sqrt(variance) : 0.0;
            addSlot(slot, entry.getIndex(), mean, spread);
            return true;
        }
    }
}
