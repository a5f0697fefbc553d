package com.sellenia.routing;

import com.sellenia.math.series.Average;
import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Object for estimating quantities at model slots.
 * <p>
 * This merges the values of the given contexts and iteratively fills
 * the slots between the known points.</p>
 */
public class SlotQuantityEstimator extends AbstractSlotStateSet {

    private QuantityService quantityService;
    private int quantityGroupLookup[];

    /**
     * @param sourceModel the model whose topology is used and whose values decide which slots are taken
     * @param upperModel context whose values are copied to the slots
     * @param lowerModel context whose values are used as the base of the filling
     * @param progressListener to report progress and abortion of the task
     */
    public SlotQuantityEstimator(
        SurveyContext sourceModel,
        SurveyContext upperModel,
        SurveyContext lowerModel,
        QuantityService quantityService,
        SlotQuantitySource slotQuantitySource,
        int maxIterations,
        SingleTaskProgressListener progressListener) throws InterruptedException {

        // The topology field is set by the superclass constructor, and everything below reads it.
        super(sourceModel.getTopology());
        
        int count = topology.getSlotCount();
        progressListener.taskStarted();

        this.quantityService = quantityService;
        quantityGroupLookup = quantityService.getQuantityGroupLookupTable();

        // 1. Collect model and measurement data
        DoubleLookup sourceData = new DoubleLookup(count);
        DoubleLookup lowerData = new DoubleLookup(count);

        // values of the previous iteration
        DoubleLookup prevIterationValues = new DoubleLookup(count);
        // set of changed points/next iteration source
        DoubleLookup newPointValues = new DoubleLookup(count);
        Marker nextIterationWork = new Marker(count);

        // slots having each quantity
        TreeSet[] slotsToBeChanged = new TreeSet[quantityService.getLocationDependentQuantityCount()];
        for (int i=0; i<slotsToBeChanged.length; i++)
            slotsToBeChanged[i] = new TreeSet();
        
        // Create slot data
        for (int i=0; i<count; i++) {
            QuantityID[] quantities = slotQuantitySource.getSlotQuantityIds(i);
            for (int j=0; j<quantities.length; j++) {
                // Slot numbers are boxed into TreeSets, so each quantity lists a slot once and
                // iterates slots in ascending order.
                slotsToBeChanged[quantities[j].getIdNumber()].add(new Integer(i));
            }
            slotStates[i] = new SlotQuantityData(i, quantities, quantityGroupLookup);
        }

        // Process each quantity
        for (int i=0; i<slotsToBeChanged.length; i++) {
            // Interruption is checked once per quantity. Thread.interrupted() clears the flag, so
            // it is reported by taskAborted and then rethrown.
            if (Thread.interrupted()) {
                progressListener.taskAborted();
                throw new InterruptedException();
            } else {
                // These buffers are reused for every quantity, and clearing them keeps one
                // quantity's values out of the next.
                sourceData.clear();
                lowerData.clear();
                prevIterationValues.clear();
                newPointValues.clear();
                nextIterationWork.clear();

                // Store the measurements from lower context
                Iterator it = slotsToBeChanged[i].iterator();
                while (it.hasNext()) {
                    Integer key = (Integer)it.next();
                    // sourceData receives lowerModel means, and only statistics that carry weight
                    // are kept.
                    WeightedStatistics stat = lowerModel.getFloor(key.intValue()).compute(i, quantityGroupLookup);
                    if (stat!=null && stat.hasWeight())
                        sourceData.storeValue(key.intValue(), stat.getMean());
                }

                // Store interpolated values from upper context
                it = slotsToBeChanged[i].iterator();                
                while (it.hasNext()) {
                    Integer key = (Integer)it.next();
                    WeightedStatistics stat = sourceModel.getFloor(key.intValue()).compute(i, quantityGroupLookup);
                    if (stat!=null && stat.hasWeight()) {
            
                        // An upperModel value is taken only for slots where sourceModel has a
                        // weighted statistic, and it is stored in lowerData.
                        WeightedStatistics interpolatedStat = upperModel.getFloor(key.intValue()).compute(i, quantityGroupLookup);
                        if (interpolatedStat!=null && interpolatedStat.hasWeight()) {
                            lowerData.storeValue(key.intValue(), interpolatedStat.getMean());

                            // Copy the interpolated measurement
                            float value = (float)interpolatedStat.getMean();
                            double weight = interpolatedStat.getTotalWeight();
                            slotStates[key.intValue()].accept(i, quantityGroupLookup[i], value, weight);

                            // mark the neighbors
                            if (sourceData.hasMark(key.intValue())) {
                                SlotLink[] neighbors = topology.getSlot(key.intValue()).getLinks();
                                for (int j=0; j<neighbors.length; j++) {
                                    if (sourceData.hasMark(neighbors[j].slot.getID()))
                                        nextIterationWork.setMark(neighbors[j].slot.getID());
                                }
                            }
                        }
                    }
                }

                // With no lowerModel value at all, upperModel values are accepted with weight 1.0.
                // The group is looked up from stat2.getIndex(), and hasWeight is not required.
                if (sourceData.getMarkedCount()==0) {
                    // special case: no lower values available, take values from upper model
                    Iterator it2 = slotsToBeChanged[i].iterator();                
                    while (it2.hasNext()) {
                        Integer key2 = (Integer)it2.next();
                        WeightedStatistics stat2 = upperModel.getFloor(key2.intValue()).compute(i, quantityGroupLookup);
                        if (stat2!=null) {
                            int quantityNumber = stat2.getIndex();
                            SlotQuantityModel target = slotStates[key2.intValue()];
                            target.accept(stat2, quantityGroupLookup[quantityNumber], 1.0);
                        }
                    }
                } else {
                    // Next, check which marked points still miss the values
                    nextIterationWork.clearMarks(lowerData);
                    // With no upperModel values, the lowerModel means are copied directly with
                    // weight 1.0.
                    if (lowerData.getMarkedCount()==0) {
                        // special case: no interpolated values, just use the known values
                        it=slotsToBeChanged[i].iterator(); 
                        while (it.hasNext()) {
                            Integer key = (Integer)it.next();
                            double value = sourceData.lookupValue(key.intValue());
                            // prevent reading unmeasured points
                            if (!Double.isNaN(value)) {
                                slotStates[key.intValue()].accept(i, quantityGroupLookup[i], (float)value, 1.0);
                            }
                        }

                    } else {
                        Average average = new Average();
                        // Each round estimates a target from its previous estimate plus, for every
                        // neighbour with a value, neighbourValue + (actualValue - offset). For
                        // example, neighbour -70 with lowerModel -65 at the target and -60 at the
                        // neighbour gives -75.
                        for (int j=0; j<maxIterations; j++) {

                            // interpolate the slots where values are missing
                            for (int k=0; k<nextIterationWork.getMarkedCount(); k++) {
        
                                average.reset();
                                int target = nextIterationWork.getMarked(k);
                                Slot slot = topology.getSlot(target);
                                double actualValue = sourceData.lookupValue(target);

                                // go through the neighbors, simple filtering
                                if (prevIterationValues.hasMark(target))
                                    average.update(prevIterationValues.lookupValue(target));
                                SlotLink[] neighbors = slot.getLinks();
                                for (int m=0; m<neighbors.length; m++) {
                                    int cell = neighbors[m].slot.getID();
                                    // mark more
                                    if (!lowerData.hasMark(cell) && sourceData.hasMark(cell))
                                        nextIterationWork.setMark(cell);
                                    // A neighbour's upperModel value is preferred, and otherwise
                                    // its estimate from the previous round is used.
                                    double neighborValue = lowerData.hasMark(cell) ?
                                        lowerData.lookupValue(cell) : prevIterationValues.lookupValue(cell);
                                    if (!Double.isNaN(neighborValue)) {
                                        // known to unknown
                                        double offset = sourceData.lookupValue(cell);
                                        double newSample = neighborValue + (actualValue-offset);
                                        average.update(newSample);
                                    }
                                } // for m

                                // A target with no usable sample gets no value this round.
                                if (average.getCount()>0)
                                    newPointValues.storeValue(target, average.getAverage());
                            } // for k

                            // copy the calculated values for the next iteration
                            prevIterationValues.clear();
                            for (int k2 = 0; k2<newPointValues.getMarkedCount(); k2++) {
                                int cell = newPointValues.getMarked(k2);
                                prevIterationValues.storeValue(cell, newPointValues.lookupValue(cell));
                            }
                            newPointValues.clear();

                        }

                        // Move data to the slots
                        for (int j=0; j<prevIterationValues.getMarkedCount(); j++) {
                            int id = prevIterationValues.getMarked(j);
                            double value = prevIterationValues.lookupValue(id);
                            slotStates[id].accept(i, quantityGroupLookup[i], (float)value, 1.0);
                        }
                        // Progress is reported only from this branch, so the special cases above
                        // report none.
                        progressListener.taskProgress(100.0*i/slotsToBeChanged.length);
                    }
                }
            } // i quantities
        }
        // Totals are recomputed once, after the samples for every quantity have been accepted.
        recomputeTotals();
        progressListener.taskCompleted();
    }

    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }
}
