/*
 * Runs wall selection as five registered sub-tasks in a fixed order. It builds a wall fragment
 * graph from the input's surface cycles and fragment groups, cleans it with the main-stream lines,
 * and chooses each fragment's alignment. It then runs the joint task and finally creates wall
 * segments into the workspace. configure must be called before execute, since it stores the limits
 * and layer context every stage reads and creates the id source the graph builder uses. The graph
 * is validated after each of the first four stages.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;

public class WallSelector 
extends AbstractComponentTask
implements PathPreprocessorListener {

	private SequenceCounter model;
	private PointRegistry idSource;
	private EdgeLayerManager context;
	private LineSet mainStream;
	private double maxWallThickness;
	private double parallelLineMaxAngleDelta;
	private double scalePixelsPerMeter;
	private int graphMode;
	private int graphFlags;
	private double graphTolerance;
	private double minParallelOverlap;
	private double maxParallelDistance;

	
	/**
	 * Each task is registered under the key execute later passes to startTask, and execute casts
	 * the result to a stage interface. A renamed key, or a task that does not implement that
	 * interface, fails at run time.
	 */
	public WallSelector(ComponentGroup owner) {
		super(owner);
		super.registerTask("WallFragmentGraphBuilder", new WallFragmentBuilder( this, "WallFragmentGraphBuilder",  "Creating graph of wall fragments based on selected cycles"));
		super.registerTask("WallFragmentGraphCleaner", new WallFragmentGraphCleaner(this, "WallFragmentGraphCleaner", "Cleaning initial wall fragment graph"));
		super.registerTask("WallFragmentAlignmentSelector", new WallFragmentAlignmentSelector(this, "WallFragmentAlignmentSelector",  "Wall fragment alignment selection"));
		super.registerTask("WallJointBuilder", new JointPointStage(this, "WallJointBuilder", "Wall fragment joint building"));
		super.registerTask("WallGraphBuilder", new WallSegmentStage(this, "WallGraphBuilder", "Wall graph building"));
	}

	@Override
	public void configure(
		SequenceCounter model,
		EdgeLayerManager context,
		LineSet mainStream,
		double maxWallThickness,
		double parallelLineMaxAngleDelta,
		double graphTolerance,
		int graphMode, 
		int graphFlags,
		double scalePixelsPerMeter,
		double minParallelOverlap,
		double maxParallelDistance) {
		this.model = model;
		this.graphTolerance = graphTolerance;
		this.minParallelOverlap = minParallelOverlap;
		this.maxParallelDistance  = maxParallelDistance;
		// Ids for graph points come from the given SequenceCounter through WallSelectorIdManager;
		// each configure call replaces the registry.
		this.idSource = new PointRegistry( new WallSelectorIdManager(this,model));
		this.context = context;
		this.mainStream = mainStream;
		this.maxWallThickness = maxWallThickness; 
		this.parallelLineMaxAngleDelta = parallelLineMaxAngleDelta;
		this.graphMode = graphMode; 
		this.graphFlags = graphFlags;
		this.scalePixelsPerMeter = scalePixelsPerMeter;
		
		
		// add configuration metrics
		componentMetrics.addCounter(getName(), "minParallelOverlapForParallelEdgesCm", minParallelOverlap);
		componentMetrics.addCounter(getName(), "maxParallelDistanceEdgesAreOverlapingCm", maxParallelDistance);
		componentMetrics.addCounter(getName(), "parallelLineMaxAngleDeltaDegrees", parallelLineMaxAngleDelta);
		componentMetrics.addCounter(getName(), "scalePixelsPerMeter", scalePixelsPerMeter);
		componentMetrics.addCounter(getName(), "maxWallThicknessM", maxWallThickness);
	}

	@Override
	public void execute(
			EdgeSelectionInput selectionInput,
			WallEdgeWorkspace workspace)  throws TaskCanceledException, GraphException {
		WallFragmentProcessor cleaner;
		CancellableWallTask jointTask;
		AlignmentSelector selector;
		WallFragmentGraphFactory factory;
		WallFragmentGraph g;
		WallCreator wallCreator;
		

		// selected cycles to graph of fragments
		WallDetectorLogger.getComponentLogger().debug(describeTask("WallFragmentGraphBuilder"));
		// Each stage is bracketed by startTask and endTask under the same key; this task is
		// initialised with idSource and context before create is called.
		factory  = (WallFragmentGraphFactory ) super.startTask("WallFragmentGraphBuilder");
		factory.initialize(idSource, context);
		g = factory.create(
					selectionInput.getSurfaceCycles(),
					selectionInput.getFragmentGroups());
		super.endTask("WallFragmentGraphBuilder");
		// Validation after building and cleaning passes false; from the alignment step on it
		// passes true.
		g.validate(false);
		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug("Checked initial wall fragment graph, ok");
		}
		
		// graph to clean graph of fragments
		WallDetectorLogger.getComponentLogger().debug( describeTask("WallFragmentGraphCleaner"));
		cleaner = (WallFragmentProcessor) super.startTask("WallFragmentGraphCleaner");
        // The cleaner receives mainStream before cleaning; the same LineSet is later handed to the
        // alignment selector.
        cleaner.setOptions(mainStream);
		cleaner.cleanFragments(g);			
		super.endTask("WallFragmentGraphCleaner");
		g.validate(false);
		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug("Checked cleaned wall fragment graph, ok");
		}
		

		// select the edges which seems to be aligned with main stream lines
		WallDetectorLogger.getComponentLogger().debug(describeTask("WallFragmentAlignmentSelector"));
		selector = (AlignmentSelector) super.startTask("WallFragmentAlignmentSelector");
		// setParameters has to precede select, since select reads the tolerance and angle it sets.
		selector.setParameters(
				this.maxWallThickness, 
				this.parallelLineMaxAngleDelta, 
				this.scalePixelsPerMeter,  
				this.context);
		selector.select(g, mainStream);
		super.endTask("WallFragmentAlignmentSelector"	);
		g.validate(true);
		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug("Checked wall fragment graph after alignment selector, ok");
		}
	
		
		// add jointpoints
		WallDetectorLogger.getComponentLogger().debug( describeTask("WallJointBuilder"));
		jointTask = (CancellableWallTask) super.startTask("WallJointBuilder");
		jointTask.run(g);
		super.endTask("WallJointBuilder");
		g.validate(true);
		if (WallDetectorLogger.getDebugLogger().isDebugEnabled()) {
			WallDetectorLogger.getDebugLogger().debug("Checked wall fragment graph after joint building, ok");
		}
		// The joint plot is only written when printStreamPool is set.
		if (this.printStreamPool != null) {
			g.writeGraphPlot(this.printStreamPool, "joints-done");
		}
		
		// create wall segment graph
		WallDetectorLogger.getComponentLogger().debug( describeTask("WallGraphBuilder"	));
		wallCreator = (WallCreator) super.startTask("WallGraphBuilder");
		// The wall creator receives every configured limit, and createWallSegments writes its
		// result into the caller's workspace.
		wallCreator.initialize(
				this.context,
				this.model,
				this.graphTolerance,
				this.graphMode,
				graphFlags,
				this.scalePixelsPerMeter,
				this.maxWallThickness,
				this.parallelLineMaxAngleDelta,
				this.minParallelOverlap,
				this.maxParallelDistance);
		wallCreator.createWallSegments(g, workspace);
		super.endTask("WallGraphBuilder");
	} 


	@Override
	public String getName() {
		return "WallSelector";
	}

	@Override
	public String getDescription() {
		return "Selecting walls";
	}
	
}
