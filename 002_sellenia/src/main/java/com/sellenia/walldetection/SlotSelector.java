package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.math.series.Average;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.util.Counter;
import com.google.common.collect.Sets;
import com.google.common.collect.Sets.SetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Filters test points (slots) to use as a base for the plan
 * It filters the slots based on:
 * <br>
 * 1. Slots accepted by the slot index
 * <br>
 * 2. Rssi requirements
 * <br>
 * 3. Fraction of slots to select
 */
public class SlotSelector {
    /**
     * Logs under the planner's class, so these messages appear with the planner's output.
     */
    private static final Log log = Log.get(DisableRadiosPlannerImpl.class);
    private final RssiMap<QuantityID> rssiMap;
    private final Set<QuantityID> candidateRadios;
     // fraction of the least covered slots that is left out
    private final double slotFraction;
    private final SlotIndex slotIndex;
    private final Function<UUID, Double> requiredRssiByRadio;
    private final double rssiMarginDb;

    public SlotSelector(SlotIndex slotIndex, RssiMap<QuantityID> rssiMap, Set<QuantityID> candidateRadios, double slotFraction, Function<UUID, Double> requiredRssi, double rssiMarginDb) {
        this.slotIndex= slotIndex;
        this.rssiMap = rssiMap;
        this.candidateRadios = candidateRadios;
        // A null or non-finite requirement, such as NaN for an area without one, falls back to -80
        // dBm.
        this.requiredRssiByRadio = requiredRssi.andThen(d -> d != null && Double.isFinite(d) ? d : -80d);
        this.rssiMarginDb = rssiMarginDb;
        // Clamped to 0..1, so out-of-range settings cannot produce a negative or oversized cut.
        this.slotFraction = BasicMathUtils.limit(slotFraction,0.0,1.0);
    }

    public List<IdentifiableMapPoint> selectSlots(List<IdentifiableMapPoint> allSlots) {
        Counter filtered = new Counter();
        // first filter out points that do not exceed the rssi requirement limit
        List<IdentifiableMapPoint>  dynamicNewSlots = allSlots.stream().filter(s -> slotIndex.hasPlanningArea(s.getID())).filter(slot -> {
            PointValue pv = rssiMap.getPointValue(slot.getID());
            UUID planningAreaId = slotIndex.getPlanningAreaId(slot.getID());
            Double rssi = requiredRssiByRadio.apply(planningAreaId);
            // With a requirement of -70 and a margin of 3, the best average must be -67 dBm or
            // stronger.
            if ((pv.getBestSignal() != null) && pv.getBestSignal().hasAverage() && (pv.getBestSignal().getAverage() >= rssi + rssiMarginDb)) {
                return true;
            } else {
                filtered.update(1);
                return false;
            }
        }).collect(Collectors.toList());
        log.debug("Filtered out "+filtered.getValue()+ " slots based on rssi requirement limit");
        // below we select the fraction of the points with the higher coverage
        List<IdentifiableMapPoint> sortedSlots = new ArrayList<>(dynamicNewSlots);
        // sort slots -> put slots with the least radios in front and slots with the most radio coverage to the back
        Collections.sort(sortedSlots, (IdentifiableMapPoint p1, IdentifiableMapPoint p2) -> {
                PointValue pv1 = rssiMap.getPointValue(p1.getID());
                PointValue pv2 = rssiMap.getPointValue(p2.getID());
                SetView<QuantityID> radios1 = Sets.intersection(pv1.getRadios(), candidateRadios);
                SetView<QuantityID> radios2 = Sets.intersection(pv2.getRadios(), candidateRadios);
                int sizeComp = Integer.compare(radios1.size(), radios2.size());
                if (sizeComp != 0) {
                    return sizeComp;
                }
                // compare average coverage
                Average avg1 = new Average();
                Average avg2 = new Average();
                candidateRadios.forEach(r -> {
                    SignalStatistic ss = pv1.getSignal(r);
                    if ((ss != null) && ss.hasAverage() && Double.isFinite(ss.getAverage()))
                    {
                        avg1.update(ss.getAverage());
                    }
                    ss = pv2.getSignal(r);
                    if ((ss != null) && ss.hasAverage() && Double.isFinite(ss.getAverage()))
                    {
                        avg2.update(ss.getAverage());
                    }
                } );
                return Double.compare(avg1.getAverage(), avg2.getAverage()); // the slot with the highest average coverage
            }
        );
        // now select the tpoints we use using the fraction settings (fraction 0,5 = half best points)
        int totalSlots = sortedSlots.size();
        // Slots before begin are dropped. With fraction 0.5 and 10 slots, begin is 5 and the last
        // 5 are kept. Even fraction 1 keeps the final slot.
        int begin = BasicMathUtils.limitInt((int) Math.round(slotFraction * totalSlots),0, totalSlots-1);
        // This is a view backed by sortedSlots.
        final List<IdentifiableMapPoint> newTestPoints = sortedSlots.subList(begin,totalSlots);
        // This count includes both RSSI-filtered and fraction-dropped slots.
        final int count = allSlots.size() - newTestPoints.size();
        log.debug("Filtered out total "+count+" slots");
        return newTestPoints;
    }
}
