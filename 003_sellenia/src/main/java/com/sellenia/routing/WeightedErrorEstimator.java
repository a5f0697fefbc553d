/*
 * Accumulates weighted sums of x, y, their squares and their cross product. From these it derives
 * the weighted means, variances, covariance, a radius and an error ellipse. addSample and
 * addEstimator change only the sums, so compute must run before the getters reflect new data.
 */
package com.sellenia.routing;

import com.sellenia.geometry.util.ErrorEllipse;

public class WeightedErrorEstimator
{
	
	private double sumX = 0.0d; // Sum of weighted map x -coordinates.
	private double sumY = 0.0d; // Sum of weighted map y -coordinates.
	private double sumXX = 0.0d; // Sum of weighted map x -coordinate squares.
	private double sumYY = 0.0d; // Sum of weighted map y -coordinate squares.
	private double sumXY = 0.0d; // Sum of weighted map x,y -coordinate products.
	
	private double totalWeight = 0.0d;
	
	private double radius = Double.NaN;
	
	private double meanX = Double.NaN;
	private double meanY = Double.NaN;
	private double varianceX = Double.NaN;
	private double varianceY = Double.NaN;
	private double covariance = Double.NaN;
	
	private ErrorEllipse errorEllipse;
	
	
	public void addSample(double x, double y, double weight)
	{
		sumX += x * weight;
		sumY += y * weight;
		sumXX += x * x * weight;
		sumYY += y * y * weight;
		sumXY += x * y * weight;
		totalWeight += weight;
	}
	
	public void reset()
	{
		sumX = 0.0d;
		sumY = 0.0d;
		sumXX = 0.0d;
		sumYY = 0.0d;
		sumXY = 0.0d;
		totalWeight = 0.0d;
		meanX = Double.NaN;
		meanY = Double.NaN;
		radius = Double.NaN;
		errorEllipse = null;
	}
	
	/**
	 * Every sum and the total weight are multiplied by the scale, so a scale of 0.5 counts the
	 * other estimator's samples at half weight.
	 */
	public void addEstimator(WeightedErrorEstimator o, double scale)
	{
		sumX += o.sumX * scale;
		sumY += o.sumY * scale;
		sumXX += o.sumXX * scale;
		sumYY += o.sumYY * scale;
		sumXY += o.sumXY * scale;
		totalWeight += o.totalWeight * scale;
	}
	
	public boolean compute()
	{
		
		if(totalWeight > 0.0d)
		{
			meanX = sumX / totalWeight;
			meanY = sumY / totalWeight;
			// Variance is the weighted mean of squares minus the squared mean, clamped at 0.
			// Weight-1 samples at (0, 0) and (2, 0) give mean (1, 0), x variance 4/2 - 1 = 1, y
			// variance 0, covariance 0 and radius 1.
			varianceX = Math.max(0.0d, sumXX / totalWeight - meanX * meanX);
			varianceY = Math.max(0.0d, sumYY / totalWeight - meanY * meanY);
			covariance = sumXY / totalWeight - meanX * meanY;
			radius = Math.sqrt(Math.max(Math.max(varianceX, varianceY), covariance));
			errorEllipse = new ErrorEllipse(meanX, meanY, varianceX, varianceY, covariance);
			return true;
		}
		
		// With no positive weight, the derived values keep whatever compute or reset last set.
		return false;
	}
	
	public ErrorEllipse getErrorEllipse()
	{
		return (errorEllipse);
	}
	
	public double getMeanX()
	{
		return (meanX);
	}
	
	public double getMeanY()
	{
		return (meanY);
	}
	
}
