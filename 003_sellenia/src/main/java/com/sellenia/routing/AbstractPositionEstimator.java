/*
 * Estimates a 2D position and a spread value by fitting weighted sample points through a
 * PointEvaluator. Callers add samples, then call initialize or initializeDefault. That step
 * rescales the sample scores, configures the evaluator, picks a starting point, and sets up the
 * primary and refined solutions from it. The error measures compare the evaluator's prediction at
 * each sample with that sample's weight, so they need initialize to have set the evaluator first.
 * Subclasses supply estimateError and may override getBaseSigma.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;
import com.sellenia.geometry.util.AveragePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public abstract class AbstractPositionEstimator {
    protected PositionSolution primaryModel;
    protected PositionSolution refinedModel;
    protected PointEvaluator evaluator;
    protected Random random;
    protected double spread;
    /**
     * Lowest multiplier normalizeSampleWeights gives a score, so the lowest-weight sample keeps 1%
     * of its score.
     */
    protected double weightFloor;
    protected boolean normalized;
    protected boolean usedSinglePoint;
    protected double singlePointThreshold;

    public abstract double estimateError();

    protected ArrayList samples;
    
    public  AbstractPositionEstimator()
    {
        random = new Random();
        weightFloor = 0.01D;
        normalized = false;
        usedSinglePoint = false;
        // computeInitialPoint uses the first sample alone when its weight is above this; otherwise
        // it averages all samples.
        singlePointThreshold = -20D;
        // Raw list holding RankedPoint objects; each loop casts it back.
        samples = new ArrayList();

    }
    
    public void addSample( double x, double y, double importance, double score )     {
        samples.add( new RankedPoint( this, x, y, 1.0D, importance, score ) );
    }
    
    public boolean initializeDefault( double hardness ) {
        
        return initialize( hardness, new DefaultEstimationContext() );

    }
    
    public boolean initialize( double hardness, PointEvaluator model ){

       evaluator = model;
       // Must run before computeInitialPoint, because it sorts the samples and rescales the scores
       // that the averaging uses.
       normalizeSampleWeights();
       model.setModel( new AttenuationModel() );
       // Harder settings give a smaller alpha: a hardness of 4 gives 0.25.
       model.setAlpha( 1D / hardness );
       model.setBeta( 2.5D );
       primaryModel = new PositionSolution(this);
       primaryModel.position = computeInitialPoint();
       // Initialization fails when the averaging produces no point, and the solutions are left as
       // they were.
       if( primaryModel.position == null ) {
           return false;
       } else {
           primaryModel.power = getBaseSigma();
           primaryModel.air = 30D;
           primaryModel.reserve = 2.5D;
           // The refined solution is built from the primary one, and the primary values are then
           // pushed into the evaluator.
           refinedModel = new PositionSolution(this, primaryModel);
           copyParameters(primaryModel);
           return true;
       }
   }


    /**
     * Min-max scales each weight to w in [0,1] and multiplies the score by floor+(1-floor)*w². For
     * weights -80, -60 and -40 the middle sample gets w=0.5 and a factor of 0.01+0.99*0.25=0.2575.
     * When all weights are equal, every factor is 1. Each call scales the scores again.
     */
    public boolean normalizeSampleWeights() {
        double minWeight = Double.POSITIVE_INFINITY;
        double maxWeight = Double.NEGATIVE_INFINITY;
        for( RankedPoint sample : (ArrayList<RankedPoint>) samples ) {
            minWeight = Math.min( minWeight, sample.weight );
            maxWeight = Math.max( maxWeight, sample.weight );
        }

        // The order set here decides which sample computeInitialPoint treats as first.
        Collections.sort( samples, new DescendingZComparator(this) );
        for( RankedPoint sample : (ArrayList<RankedPoint>) samples ) {
            double w = maxWeight > minWeight ? (sample.weight - minWeight) / (maxWeight - minWeight) : 1.0D;
            sample.score *= weightFloor + (1.0D - weightFloor) * (w * w);
        }

        return true;
    }

    protected void copyParameters( PositionSolution model ) {
        evaluator.setPoint( model.position );
        evaluator.setGamma( model.power );
        evaluator.setDelta( model.air );
        evaluator.setBeta( model.reserve );
    }


    /**
     * Needs at least one sample, because get(0) throws on an empty list.
     */
    protected Point computeInitialPoint() {
        // If the first sample is strong enough, use it as the initial point. 
        if(((RankedPoint)samples.get(0)).weight > singlePointThreshold)
        {
            usedSinglePoint = true;
            return new Point( (Point)samples.get(0));
        }
        
        AveragePoint average = new AveragePoint();
        // Raising scores to the fifth power favours strong samples: a score of 2 weighs 32 times a
        // score of 1.
        for( RankedPoint sample : (ArrayList<RankedPoint>) samples )
            average.update( sample, Math.pow( sample.score, 5D ) );

        return average.getPoint();
    }


    protected double getBaseSigma() {
        return 0.025D;
    }

    public Point getEstimatedPoint() {
        return new Point( refinedModel.position );
    }

    public double getEstimatedSigma() {
        return refinedModel.power;
    }

    /**
     * Signed mean of predicted minus observed weight. An empty list gives 0/0, which is NaN.
     */
    protected double computeMeanError() {
        double errorSum = 0.0D;
        for( RankedPoint sample : (ArrayList<RankedPoint>) samples )
            errorSum += evaluator.evaluate( sample ) - sample.weight;

        return errorSum / (double)samples.size();
    }


    protected void adjustSigma( PositionSolution model ) {
        double meanError = computeMeanError();
        scaleSigma( model, meanError );
    }


    /**
     * Multiplies power by 10^(-meanError/20). A meanError of 20 gives ×0.1 and -20 gives ×10, and
     * the result is then passed to LogisticMath.limit with bounds 0.001 and 0.1.
     */
    protected void scaleSigma( PositionSolution model, double meanError ) {
        model.power *= Math.pow( 10D, -(meanError / 2D) / 10D );
        model.power = LogisticMath.limit( model.power, 0.001D, 0.10000000000000001D );
    }

    public double computeMeanAbsoluteError() {
        double errorSum = 0.0D;
        for( RankedPoint sample : (ArrayList<RankedPoint>) samples )
            errorSum += Math.abs( evaluator.evaluate( sample ) - sample.weight );

        return errorSum / (double)samples.size();
    }

    /**
     * Squared deviations are weighted by each sample's score. If every score is zero, the division
     * yields NaN.
     */
    public double computeWeightedVariance( double offset ) {
        double error = 0.0D;
        double normalizer = 0.0D;
        for( RankedPoint sample : (ArrayList<RankedPoint>) samples ) {
            double weight = sample.score;
            double level = sample.weight;
            double calculated = evaluator.evaluate( sample );
            double deviation = Math.abs( calculated - level );
            error += deviation * deviation * weight;
            normalizer += weight;
        }

        return error / normalizer;
    }

    public double evaluateAt( Point position ) {
        return evaluator.evaluate( position );
    }

    public int getSampleCount() {
        return samples.size();
    }

    public double getEstimatedSpread() {
        return refinedModel.reserve;
    }

}
