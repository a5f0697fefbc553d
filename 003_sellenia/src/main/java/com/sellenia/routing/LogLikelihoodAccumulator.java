/*
 * Sums weighted log-likelihood samples. Each sample adds its log-likelihood times its confidence
 * to logSum, the squared log-likelihood times confidence to weightedSum, and the confidence to
 * weightTotal. Accumulators can be merged, merged with the sums scaled while the count stays
 * unscaled, or subtracted so that a running total drops an earlier contribution.
 */
package com.sellenia.routing;

public class LogLikelihoodAccumulator
{
	
	double logSum;
	double weightedSum;
	double weightTotal;
	int count;
	
	
	public LogLikelihoodAccumulator()
	{
		logSum = 0.0d;
		weightedSum = 0.0d;
		weightTotal = 0.0d;
		count = 0;
	}
	
	public void reset()
	{
		logSum = 0.0d;
		weightedSum = 0.0d;
		weightTotal = 0.0d;
		count = 0;
	}
	
	public void addSample(double logLikelihood, double modelConfidence, double scale)
	{
		logSum += logLikelihood * modelConfidence;
		weightedSum += logLikelihood * logLikelihood * modelConfidence;
		weightTotal += modelConfidence;
		++count;
	}
	
	public void addAccumulator(LogLikelihoodAccumulator o)
	{
		logSum += o.logSum;
		weightedSum += o.weightedSum;
		weightTotal += o.weightTotal;
		count += o.count;
	}
	
	public void addScaledAccumulator(LogLikelihoodAccumulator o, double scale)
	{
		logSum += o.logSum * scale;
		weightedSum += o.weightedSum * scale;
		weightTotal += o.weightTotal * scale;
		count += o.count;
	}
	
	public void subtractAccumulator(LogLikelihoodAccumulator o)
	{
		logSum -= o.logSum;
		weightedSum -= o.weightedSum;
		weightTotal -= o.weightTotal;
		count -= o.count;
	}
	
	/**
	 * The result is exp(logSum) clamped to [0, 1], or NaN when no positive weight has been added;
	 * for example, a logSum of -0.69 gives about 0.5.
	 */
	public double getProbability()
	{
		return (weightTotal > 0.0d ? Math.min(1.0d, Math.max(0.0d, Math.exp(logSum))) : Double.NaN);
	}
	
	public double getWeightTotal() { return (weightTotal); }
	
	public int getCount() { return (count); }
	
	public double getLogSum() { return (logSum); }
	
	public double getWeightedSum() { return (weightedSum); }
	
	@Override
	public String toString()
	{
		return ("(P=" + getProbability() + " logSum=" + logSum + " wSum=" + weightTotal + ")");
	}
	
}
