/*
 * Refines primaryModel by simulated annealing: each step perturbs a copy of the current
 * PositionSolution and scores it with computeWeightedVariance right after copyParameters loads it,
 * with a lower score being better. A worse or equal candidate passes with probability exp(delta /
 * temperature). Every 10 steps the temperature, spread and minWeight shrink and current is
 * rescored. Every 50 steps the stop tests run, and at the end the winner becomes refinedModel and
 * computeMeanAbsoluteError is returned.
 */
package com.sellenia.routing;

public class AirAbsorptionAnnealer extends AbstractPositionEstimator {
	double minWidth = 20;
	double minCentre = 2;
	
	@Override
	public double estimateError() {
		PositionSolution p = new PositionSolution(this, primaryModel);
		
		adjustSigma(p);
		copyParameters(p);
		
		long then = System.currentTimeMillis();
		long duration = 10 * 1000;

		int count = 0;
		int maxIterations = 2000; 
		int reportGap = 50;
		int updateGap = 10;
		int limit = updateGap;
		int nextReport = reportGap;
		double minWeight = 1;
		boolean done = false;
		PositionSolution previous = primaryModel;

		double temperature = 10;
		// The stop threshold is 10 / 2000 = 0.005. Cooling by 0.93 every 10 steps crosses it after
		// 105 coolings, so without the time or count limit the loop ends at the report check at
		// count 1050.
		double temperatureLimit = temperature / 2000;
		double absWeight = computeWeightedVariance(minWeight);
		this.spread = 1.0 / this.evaluator.getValue();
		
		double alpha = 0.99;
		double fraction = 0.93;

		PositionSolution current = p;
		int rtn = 0; // accepted uphill.
		
		while(!done) {
			PositionSolution challengingSolution = new PositionSolution(this, current);
			
			perturbSolution(challengingSolution);
			copyParameters(challengingSolution);
			double challengingFit = computeWeightedVariance(minWeight);

			// A positive delta means the candidate scored lower. A tie gives exp(0) = 1 and
			// nextDouble is below 1, so ties are always accepted and counted.
			double delta = absWeight - challengingFit;
			double judge = random.nextDouble();
			boolean accept = true;
			if(delta <= 0) {
				accept = judge < Math.exp(delta / temperature);
				
				if(accept) {
					rtn += 1;
				}
			}

			
			if(accept) {
				current = challengingSolution;
				absWeight = challengingFit;
			}
			if(count >= limit) {
				limit += updateGap;
				temperature *= fraction;
				this.spread *= alpha;
				minWeight = Math.max(0, minWeight - 0.05);
				// The score depends on minWeight, so current is loaded again and rescored; this
				// keeps later deltas under one weighting.
				copyParameters(current);
				absWeight = computeWeightedVariance(minWeight);
			}
				
			if(count >= nextReport) {
				if(temperature < temperatureLimit || count > maxIterations || System.currentTimeMillis()-then > duration) {
					done = true;
				}	
				PositionSolution next = new PositionSolution(this,current);

				nextReport += reportGap;
				if(normalized) {
				    System.err.println("Steps: "+count+" temp: "+temperature+" maxMove: "+(spread * evaluator.getValue())+" minW: "+minWeight+" fit: "+absWeight);
					System.err.println("Solution: "+current);
				}
			}
			count += 1;
		}

		copyParameters(current);
		this.refinedModel = current;
		
		System.err.println("Air absorption final solution = "+refinedModel.air);

		return computeMeanAbsoluteError();
	}

	private void perturbSolution(PositionSolution s) {
		// Without usedSinglePoint the odds are shift 30%, rescale 20%, centre 10% and width 40%.
		// With it, judge spans [0, 0.7), so there is no shift and the odds are roughly 29%, 14%
		// and 57%.
		double judge = random.nextDouble();
		if(!this.usedSinglePoint) {
			judge -= 0.30;
			if(judge < 0) {
				shiftPosition(s);
				return;
			}
		}
		else {
			judge *= 0.7;
		}
		
		judge -= 0.2;
		if(judge < 0) {
			rescale(s);
		}
		else if(judge - 0.1 < 0) {
			adjustCentre(s);
		}
		else {
			adjustWidth(s);
		}
	}
	
	void shiftPosition(PositionSolution p) {
		// Each offset is uniform in [-spread/2, spread/2), and z gets an offset of 0.
		double xDiff = (random.nextDouble() - 0.5) * spread;
		double yDiff = (random.nextDouble() - 0.5) * spread;

		p.position = p.position.addMe(xDiff,yDiff,0);
	}

	void rescale(PositionSolution p) {
		p.power *= (random.nextDouble() + 0.5);
		p.power = LogisticMath.limit(p.power, 0.001, 0.1);
	}

	void adjustWidth(PositionSolution p) {
		p.air = Math.max(minWidth, p.air + 2 * random.nextDouble() - 1);
	}
	
	void adjustCentre(PositionSolution p) {
		p.reserve = Math.max(minCentre, p.reserve + (random.nextDouble() - 0.5));
	}
}
