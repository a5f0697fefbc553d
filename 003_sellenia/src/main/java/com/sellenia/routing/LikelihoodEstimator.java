package com.sellenia.routing;

import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.util.FuzzyDoubleLookup;
import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurements;

import java.util.Iterator;

/**
Computes likelihood for the measurements given a target
*/
class LikelihoodEstimator implements LocationResult {

    /**
    Holds quantity values and weights
    */
    private FuzzyDoubleLookup lookup;

    /**
    Randomizer for sampling sources
    */
    private RandomSampler randomizer;

    /**
    Model whose sources will be used for the computation
    */
    private QualityTracker signalModel;

    /**
    Used to compute attenuation at the target
    */
    private PropagationWorkspace workspace;

    /**
    Reusable point
    */
    private TaggedMapPoint tempPoint;

    /**
    Normalization constant for the computed likelihood
    */
    private double normalizer;

    /**
    Error bound for the computed likelihood
    */
    private double errorBound;
    final ProximityRadioModel owner;

    /**
     * The lookup is sized for cellCount cells. signalModel stays null until loadMeasurements runs,
     * so computeLikelihood must not be called before it.
     */
    public LikelihoodEstimator(ProximityRadioModel owner, int cellCount, RandomSampler randomizer) {
        this.owner = owner;

        tempPoint = new TaggedMapPoint();

        this.randomizer = randomizer;

        lookup = new FuzzyDoubleLookup(cellCount);

        workspace = new CrossingWorkspace();
    }

    /**
    Computes the likelihood of given target. For each measurement, the probability of the measurement is computed by randomly
    sampling sources which transmit the measured quantity and taking the expectation over those sources.
    */
    @Override
    public double accumulate(int time, TaggedMapPoint target, int stepCount, double errorProbability) {

        // A fresh accumulator on each call keeps sums from a previous target out of this result.
        LogLikelihoodAccumulator accumulator = new LogLikelihoodAccumulator();
        //init accumulator locally just before using
        int markedCount = lookup.getMarkedCount();

        // Read once per call and used for both errorBound and the exponent of the returned
        // likelihood.
        double significance = signalModel.getThreshold();

        //go over all measurment cells
        for (int i = 0; i < markedCount; ++i) {

            double estimation = 0;
            //accumulated expectation

            int sampleCount = 0;
            //number of samples taken

            int samplesPerCell = owner.settings.iterations * stepCount;
            //number of samples per cell

            //lookup measurement
            int cellIndex = lookup.getMarked(i);
            //retreive number of sources
            int sourceCount = signalModel.getSourceCount(cellIndex);
            // A cell with no sources adds nothing. Skipping it also keeps nextIntBelow from being
            // called with 0.
            if (sourceCount == 0)
                continue;

            //measurement
            double quantityValue = lookup.lookupValue(cellIndex);
            // The weight depends only on the measured value, not on the sampled source.
            double quantityWeight = ProximityRadioModel.tunedSignalFunction.apply(quantityValue);

            //cell probability
            double cellProbability = lookup.getBelief(cellIndex);

            TaggedMapPoint[] fixtures = signalModel.getSourcesAt(cellIndex);

            //go over samples
            for (int j = 0; j < samplesPerCell; ++j) {
                //randomly pick a source
                int sampleIndex = randomizer.nextIntBelow(sourceCount);
                // Work on the reusable tempPoint so the jitter below changes it and not the entry
                // in fixtures.
                tempPoint.copyFrom(fixtures[sampleIndex]);
                double taskProbability;
                // These two values are never recomputed here. They are only written to the debug
                // outputs.
                double taskDistance = 100d;
                double taskAttenuation = -1d;

                // Source and target are matched by index, not by position.
                if (tempPoint.index != target.index) {
                    //the source is different from the target

                    //what else to have here? as we know that the target is NOT transmitting the quantity being considered, it should be farAway!!!!
                    taskProbability = owner.settings.tolerance;
                }
                else {

                    //the source is the same as the target, we will thus add a uncertainty when considering the target becuase of
                    //its possible movement

                    //pick point around sampled point to allow for the "target" to move
                    if (owner.settings.ratio > 0) {
                        // Each axis gets independent Gaussian jitter with standard deviation
                        // movementDeviation, in map units. No jitter is applied when the setting
                        // is zero or negative.
                        tempPoint.setX(tempPoint.getX() + randomizer.nextGaussian() * owner.settings.ratio);
                        tempPoint.setY(tempPoint.getY() + randomizer.nextGaussian() * owner.settings.ratio);
                    }

                    // Converts map pixels to meters, e.g. 50 px at 10 px/m gives 5 m. The value is
                    // only printed.
                    double distance = tempPoint.distance(target) / owner.modelServiceInfo.getMapPixelsPerMeter(target.getMapId());

                    //do the math
                    workspace.reset(false);
                    // A NaN attenuation marks the path as obstructed.
                    taskAttenuation = owner.radioMap.predictSignal(time, tempPoint, 1f, workspace);
                    if (!Double.isNaN(taskAttenuation)) {

                        //not obstructed
                        taskProbability = ProximityRadioModel.computeDetection(taskAttenuation, quantityValue, owner.settings);

                        // An invalid value is only reported here; it is still added to the
                        // estimate.
                        if (Double.isNaN(taskProbability) || Double.isInfinite(taskProbability))
                            System.err.println("p is not valid!!!!!!!!!! p:" + taskProbability);

                        if (owner.okOutput != null) {

                            owner.okOutput.println(quantityValue + "\t" + distance + "\t" + taskProbability + "\t" + taskAttenuation + "\t" + taskDistance + "\t" + 1f + "\t" + cellProbability);
                        }
                    }
                    else {

                        //obstructed
                        taskProbability = 1e-06;

                        if (owner.blockedOutput != null)
                            owner.blockedOutput.println(quantityValue + "\t" + distance + "\t" + taskProbability + "\t" + taskAttenuation + "\t" + taskDistance + "\t" + 1f + "\t" + cellProbability);
                    }
                }

                estimation += taskProbability;
                // After the loop this equals samplesPerCell. It is zero when samplesPerStep *
                // stepCount is not positive.
                ++sampleCount;
            }

            // The guard avoids dividing by zero. Example: samples 0.2 and 0.4 give log(0.3). An
            // estimate of 0 gives negative infinity.
            if (sampleCount > 0) {
                //logarithm of the average probability, weighted by the quality of the measurement

                accumulator.addSample(Math.log(estimation / sampleCount), quantityWeight, cellProbability);
            }
        }

        // With no weighted cells the result is neutral: likelihood 1, normalizer 1, errorBound 0.
        if (accumulator.getWeightTotal() <= 0) {
            errorBound = 0;
            normalizer = 1.0d;
            return 1.0d;
        }
        else {
            // Example: significance 0.2 and weight total 5 give an error bound of 4.
            errorBound = (1.0d - significance) * accumulator.getWeightTotal();
        }

        normalizer = Math.exp(accumulator.getWeightedSum() / accumulator.getLogSum());
        // Example: a probability of 0.25 with significance 0.5 returns 0.25^0.5 = 0.5.
        return Math.pow(accumulator.getProbability(), 1.0d - significance);
    }

    @Override
    public double getTotal() {
        return normalizer;
    }

    @Override
    public double getMaximum() {
        return errorBound;
    }

    /**
    Fills the value lookup here instead of in compute since the size of the data list is the same for multiple computations
    */
    @Override
    public void update(Iterator measurements, QualityTracker qualityTracker) {

        // Clearing first keeps values from earlier measurement sets out of this one.
        lookup.clear();

        //go over all measurements
        while (measurements.hasNext()) {

            // The iterator must yield SlotEntryBase objects; any other type throws
            // ClassCastException.
            MeasurementUpdate measurementBase = (MeasurementUpdate) measurements.next();
            QuantityMeasurements originals = measurementBase.getQuantityMeasurements();

            for (int j = 0; j < originals.getMeasurementCount(); ++j) {
                //original measurement

                QuantityMeasurement m = originals.getMeasurement(j);

                int idn = m.getQuantityID().getIdNumber();

                //is quantity accepted
                if (!owner.quantitySource.isActive(idn)) {
                    // Quantities the index does not accept are dropped and never reach the lookup.
                    continue;
                }

                //retrieve the quantity index of the original measurement
                int index = owner.quantitySource.getSourceIndex(idn);
                //insert to mathematical lookup
                lookup.storeValue(index, m.getQuantityValue(), qualityTracker.getLevel(index));
            }
        }

        // The same tracker supplies the levels stored above and the sources used in
        // computeLikelihood.
        this.signalModel = qualityTracker;
    }

    @Override
    public int size() {
        return lookup.getMarkedCount();
    }
}
