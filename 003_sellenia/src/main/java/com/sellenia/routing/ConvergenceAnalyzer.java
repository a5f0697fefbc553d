/*
 * Runs a background loop that lasts while the model reports it is running. Each pass samples a
 * node pair through a ProbabilityUpdater, and every non-NaN result pushes a confidence for the
 * sampled target to the model's ConvergenceNodePool. A count and throughput line goes to standard
 * error every 10000 results, and each pass sleeps 1 ms.
 */
package com.sellenia.routing;

import com.sellenia.monitor.Spy;

import java.util.Random;

public class ConvergenceAnalyzer implements Runnable 
{
	private TrellisLinkGraph model;

	PairwiseMetric metric;

	private int maxIterations= 200000;
	private int minSamples= 5000;

	public ConvergenceAnalyzer( TrellisLinkGraph model, PairwiseMetric metric, int minSamples, int maxIterations ) {
		this.model= model;
		this.metric= metric;
		this.minSamples= minSamples;
		this.maxIterations= maxIterations;
	}

	@Override
	public void run() 
	{
		long count = 0;
		new Random();
		
		this.model.createTrackState();
		
		ConvergenceNodePool locks = this.model.getLockManager();
		try {
			long startTime = System.currentTimeMillis();

			long processed = 0;
			ProbabilityUpdater predicate = new ProbabilityUpdater( this );
			while( this.model.isRunning() ) {
				
				int e1= Spy.enter("Convergence update loop");
				// Reset to NaN so that a samplePair call that sets no value is detected and
				// skipped.
				predicate.lastValue= Double.NaN;
				this.model.getNodePool().samplePair( predicate );
				double newScore= predicate.lastValue;
				if (!Double.isNaN(newScore)) {
					processed++;
					if(processed % 10000 == 0) {
						long endTime = System.currentTimeMillis();
						// Adding 1 to the elapsed milliseconds prevents division by zero on a very
						// fast first batch.
						System.err.println("Convergence checks: " + processed + ", throughput: " + (1000 * processed / ( 1 + endTime - startTime)));
					}					
		  			long stamp= predicate.lastTarget.getHits();
		 			// Targets with at most minSamples hits are not updated at all.
		 			if(stamp > this.minSamples) {
		            // Completeness grows linearly until maxIterations is reached.
		            double completeness= ( stamp >= this.maxIterations ? 1.0 : (double)stamp / this.maxIterations);
		            // Example: 100000 hits with maxIterations 200000 gives completeness 0.5,
		            // squared 0.25; a newScore of 0.1 therefore yields 0.25.
		            double confidence = Math.max(newScore, completeness * completeness);
		            locks.updateConvergence( predicate.lastTarget, confidence );
		  			}  
				}
				Spy.exit(e1);				
				// A failed sleep is printed and the loop continues; only an exception reaching the
				// outer catch ends the thread.
				try {
					Thread.sleep( 1 );
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		System.err.println("Convergence analyzer died.");
	}

}
