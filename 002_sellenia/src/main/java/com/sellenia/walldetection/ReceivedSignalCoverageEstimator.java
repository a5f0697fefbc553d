/*
 * Estimates the range at which a signal, reduced by wall attenuation from the attenuation source,
 * falls to a given power. initialize must supply the propagation model and the source first.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.DoubleTriplet.VALUE_CONFIG;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;

import java.util.Optional;

public class ReceivedSignalCoverageEstimator implements PropagationCalculator
{
	private RadioSignalPropagation3D propagation;
	private AttenuationSource listener;

	public ReceivedSignalCoverageEstimator(PropagationSettings settings)
	{
	}
	
	@Override
	public void initialize(RadioSignalPropagation3D propagation, AttenuationSource listener)
	{
		this.propagation = propagation;
		this.listener = listener;
	}
	
	/**
     * Finds the distance at which the received signal drops to the given power, as value, min and max.
     */
	@Override
    public DoubleTriplet getAttenuation(long planId, Optional<Integer> pid, double powerdBm)
    {
		double value =  findRange(planId, pid, powerdBm, VALUE_CONFIG.VALUE);
		double min = findRange(planId, pid, powerdBm, VALUE_CONFIG.MIN);
		double max =  findRange(planId, pid, powerdBm, VALUE_CONFIG.MAX);
		
        return new DoubleTriplet(value, min, max);
    }

	/**
	 * Steps the distance by 0.2 m, starting at 1.0 m, until strength minus attenuation is at or
	 * below powerdBm, then returns the previous step. For example, if the drop happens at 3.0 m
	 * the result is 2.8. If powerdBm is 0 or more, the loop never runs and 0.6 is returned.
	 */
	private double findRange(long planId, Optional<Integer> pid, double powerdBm, VALUE_CONFIG limit)
	{
		double dt = 0.8;
		double r = 0.0;
		while (r > powerdBm)
		{
			dt += 0.2;
			double atten = 0.0;
			if (listener != null)
			{
				if (pid.isPresent())
					atten = listener.getAttenuation(planId, pid.get(), dt).get(limit);
			}
			r = propagation.getReceivedSignalStrength(dt);
			if (!Double.isNaN(atten))
				r -= atten;
		}
		
		return dt - 0.2;
	}
}
