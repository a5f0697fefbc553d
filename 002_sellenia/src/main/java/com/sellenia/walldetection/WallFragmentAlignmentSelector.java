/*
 * Configures and runs the alignment pass over a wall fragment graph. setParameters must run before
 * select: it fills the package-visible alignmentTolerance and angleDelta that AlignmentVisitor
 * reads from its owner, plus the context used for plotting. select drives an AlignmentVisitor over
 * the graph and rethrows any cancellation it captured. It then records line and fragment counts as
 * metrics.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Capsule;
import com.sellenia.util.Counter;

/** 
 * Selects the lines which are parallel and close to some main stream line
 *
 */
public class WallFragmentAlignmentSelector 
extends TaskInfo
implements AlignmentSelector {


		double alignmentTolerance;
		double angleDelta; 
		private EdgeLayerManager context;

		public WallFragmentAlignmentSelector(
				ComponentTask owner,
				String name,
				String description) {
			super(owner,name,description);
		}
		
		@Override
		public void setParameters(
				final double maxWallThickness,
				final double parallelLineMaxAngleDelta,
				final double scalePixelsPerMeter,
				final EdgeLayerManager context) {
			this.context = context;
			// Combines maxWallThickness with scalePixelsPerMeter through Percentages.multiply; the
			// result bounds both the parallel-line search and the fragment distances in
			// AlignmentVisitor.
			this.alignmentTolerance =  Percentages.multiply(maxWallThickness, scalePixelsPerMeter);
			this.angleDelta = parallelLineMaxAngleDelta;
		}
			
			
		@Override
		public void select(WallFragmentGraph g, LineSet mainStream) throws TaskCanceledException {
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace(
						"WallFragmentAlignmentSelectorImp start selecting alignment for edges");
			}
			
			// make plot
			if (this.printStreamPool != null) {
				g.printSelectedFragments(this.printStreamPool.getOutput("wall-fragment-candidates"));
				g.writeFragmentsByLayer(this.printStreamPool, context);
			}
			
			// selection
			double edgeCount = g.getEdgeCount();
			Counter counter = new Counter();
			Counter all = new Counter();
			Counter aligned = new Counter();
			Capsule error = new Capsule();
			// Argument order matters: aligned, all and counter become the visitor's aligned,
			// processed and iteration counters, and edgeCount is the progress total.
			g.checkEdges(new AlignmentVisitor(this, mainStream, aligned, all, counter, edgeCount, error));
			// On cancellation the exception is rethrown here, so the metrics below are not
			// recorded.
			if (error.getValue().isPresent()) 
				throw (TaskCanceledException) error.getValue().get();
			componentMetrics.addCounter(getName(), "main-stream-lines", mainStream.getLineCount());
			componentMetrics.addCounter(getName(), "all-wall-fragments", all.getValue());
			componentMetrics.addCounter(getName(), "aligned-wall-fragments", aligned.getValue());

			if (this.printStreamPool != null) {
				g.writeSelectedGraphPlot(this.printStreamPool, "alignment-done");
			}
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
				WallDetectorLogger.getDebugLogger().trace(
						"WallFragmentAlignmentSelectorImp selecting alignment for edges done.");
			}
		}

}
