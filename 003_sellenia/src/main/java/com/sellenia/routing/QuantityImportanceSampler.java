/*
 * Computes spread, mean, variance and maximum figures for per-path states, where every state
 * handed in must be a ViterbiDecoder made by createContext, or the casts fail. The constructor
 * fetches a probability-function builder plus a globally shared importance series and gain
 * function from the factory service. process must run before states are scored: it builds per-slot
 * and per-link accumulators and sends a ProbabilityUpdater2 through each floor's quantity model.
 * The scoring methods then read each decoder's workMessage accumulator, and the boolean flags
 * choose between exponential and log-sum formulas.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;

public class QuantityImportanceSampler implements SpreadCalculator
{
    ProbabilityFunctions[] cells;

    boolean ignoreZeros = false;
    boolean normalized = false;
    boolean useLogScale = false;
    /**
     * Defaults to true, so getSpread and getVariance use the weighted-sum formulas unless this is
     * changed.
     */
    boolean useExp = true;
    /**
     * When true, getMaximum returns the decoder's path score instead of a bounded weight total.
     */
    boolean useBeliefOnly =true;
    double scaleFactor = 1.0;
    double offset = 1.0;
    QuantityService quantityService;

    DoubleSeries importance;
    private MeasurementModel gainFunction;
    private CandidateSource probabilityBuilder;
    LogLikelihoodAccumulator[] statesA;
    LogLikelihoodAccumulator[] statesB;
    double[] weights;
    double[] cumulativeA;
    double[] cumulativeB;
    double[] totals;
    private ObjectFactoryService factoryService;
    final NaiveBayesSettings workspace;
    
    public QuantityImportanceSampler(
    	ObjectFactoryService factoryService, NaiveBayesSettings workspace)
    {
        this.factoryService = factoryService;
        this.workspace =workspace;
        // A new builder per sampler, while the importance series and gain function below are
        // shared globally.
        probabilityBuilder  = (CandidateSource)
            factoryService.createObject("QuantityProbabilityFunctionBuilder");
        importance = (DoubleSeries) factoryService.getSharedObject(
            "QuantityImportance",ObjectFactoryService.SharingLevel.GLOBAL);
        gainFunction = (MeasurementModel) factoryService.getSharedObject(
            "QuantityGainFunction",ObjectFactoryService.SharingLevel.GLOBAL);
    }

    @Override
    public MatchFilter createCell(int indexWithinPath, Weighted state)
    {
        ViterbiDecoder s = (ViterbiDecoder) state;
        // The decoder is moved to the requested step before its listener is returned, so the cell
        // is tied to that step.
        s.selectStep(indexWithinPath);
        return s.listener;
    }
    @Override
    public void process(SurveyContext model, TopologyModel topology, SingleTaskProgressListener listener) {

        listener.taskStarted();
        quantityService = model.getQuantityService();
        cells = probabilityBuilder.candidates(model,topology);
        // statesA holds one accumulator per slot and statesB one per link; the double arrays are
        // also per link.
        statesA = new LogLikelihoodAccumulator[model.getSlotCount()];
        totals = new double[model.getLinkCount()];
        statesB = new LogLikelihoodAccumulator[model.getLinkCount()];
        cumulativeA = new double[model.getLinkCount()];
        cumulativeB = new double[model.getLinkCount()];
        weights = new double[model.getLinkCount()];
        for (int j=0; j<statesB.length; j++) statesB[j] = new LogLikelihoodAccumulator();
        for (int i=0; i<statesA.length; i++) statesA[i] = new LogLikelihoodAccumulator();
        
        for (int i=0; i<model.getTopology().getSlotCount(); i++)
        {
            SlotQuantityModel f = model.getFloor(i);
            f.filter(new ProbabilityUpdater2(this,topology,i,f));
            // Progress is a percentage of slots done: with 200 slots, i=50 reports 25.0.
            listener.taskProgress((100.0*i)/model.getTopology().getSlotCount());
        }
        listener.taskCompleted();
    }

    @Override
    public double getSpread(Weighted s) {
        LogLikelihoodAccumulator s1 = ((ViterbiDecoder) s).workMessage;
        // A state with no positive weight has no spread, signalled by NaN.
        if (s1.getWeightTotal()<=0.0) return Double.NaN;
        // z is the mean weight per counted sample, and b the gain for that count.
        double z = s1.getWeightTotal()/s1.getCount();
		double b = gainFunction.evaluate(s1.getCount());
		// Example: weight total 2, count 4 gives z=0.5; weighted sum 8 gives sqrt(4)=2; with b=1
		// the result is exp(-1), about 0.37.
		if (useExp) return Math.exp(-Math.sqrt(s1.getWeightedSum()/s1.getWeightTotal())*b*z);
        double stdDev = b/s1.getCount();
        // Without useExp, the log sum is scaled by the gain per sample and divided by the mean
        // weight before exponentiating.
        return Math.exp(stdDev*s1.getLogSum()/z);
    }

    @Override
    public int getCount(Weighted state) {
        return ((ViterbiDecoder) state).workMessage.getCount();
    }

    @Override
    public double getMean(Weighted state) {
        ViterbiDecoder s = (ViterbiDecoder) state;
        // The cast happens before the division, so this is floating-point, not integer, division.
        return (double) s.stepIndex/s.workMessage.getCount();
    }

    @Override
    public double getVariance(Weighted state) {
        LogLikelihoodAccumulator s = ((ViterbiDecoder) state).workMessage;
        // Returns 0.0 for a state with no usable weight, and also below for a NaN, infinite or
        // negative result.
        if (s.getWeightTotal()<=0.0 || Double.isNaN(s.getWeightTotal()))
            return 0.0;
        double v;
        // An exponential of the weight-normalised sum, so it is positive for finite inputs, and
        // the guard below catches overflow.
        if (useExp) v=Math.exp(s.getWeightedSum()/s.getWeightTotal());
        else v=Math.exp(s.getLogSum()/s.getWeightTotal());
        if (Double.isNaN(v) || Double.isInfinite(v) || v<0.0) return 0.0;
        return v;
    }

    @Override
    public double getMaximum(Weighted state) {
        ViterbiDecoder s = (ViterbiDecoder) state;
        if (useBeliefOnly) return s.pathScore;
        // The smaller of the accumulated weight and the decoder's normalizer.
        return Math.min(s.workMessage.getWeightTotal(),s.normalizer);
    }

    @Override
    public void accumulate(IndexedItems step, QuantityIDSet samples,
			ThresholdCheck thresholds, Weighted state)
    {
    	ViterbiDecoder s = (ViterbiDecoder) state;
        // All preparation for the step is left to the decoder itself.
        s.prepare(step,samples,thresholds);
    }

    /**
     * Each context keeps a reference to this sampler.
     */
    @Override
    public Weighted createContext() { return new ViterbiDecoder(this); }


}
