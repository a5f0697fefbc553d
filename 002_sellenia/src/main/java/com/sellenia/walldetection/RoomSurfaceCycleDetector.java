/*
 * Walks a cycle hierarchy down from its root cycles, classifying each cycle with a
 * CycleSurfaceClassifier and registering rooms, wall elements and pillars in a CycleRegistry.
 * detect must be called before process, because it stores the hierarchy and builds the classifier.
 * After the walk, process rebuilds the registry's edge index and publishes counts. When a
 * print-stream pool is set, it also writes the found surfaces and edges to debug streams.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.config.CycleClassifierConfig;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Counter;

import java.io.PrintStream;

public class RoomSurfaceCycleDetector extends AbstractComponentTask implements WallCycleDetector {

	private CycleClassifier cycleClassifier;
	private CycleHierarchy inputCycles;

	public RoomSurfaceCycleDetector(ComponentGroup parent) {
		super(parent);
	}

	@Override
	public void detect(CycleHierarchy graphCycles, double roomFragmentSizePixels, double wallFragmentMergeLengthMeters,
			CycleClassifierConfig cycleClassifierConfig) {
		inputCycles = graphCycles;
		cycleClassifier = new CycleSurfaceClassifier();
		cycleClassifier.setMetrics(performanceAnalyzer,componentMetrics,getName());
		cycleClassifier.setPrintStreamPool(printStreamPool);
		// roomFragmentSizePixels is handed to configure as its pixels-per-metre scale.
		cycleClassifier.configure(roomFragmentSizePixels, wallFragmentMergeLengthMeters, cycleClassifierConfig);
	}

	@Override
	public void process(CycleIndex output) throws TaskCanceledException {
		// Requires the CycleRegistry that getCycleIndex creates; any other CycleIndex fails the
		// cast.
		CycleRegistry typedCycleIndex=(CycleRegistry) output;
		double total=inputCycles.getRootCycles().size();
		
		WallDetectorLogger.getDebugLogger().debug("Input cycle root nodes:"+inputCycles.getRootCycles().size());
		
		double p=0;

		Counter inputCycleCounter = new Counter();
		for(GraphCycle graphCycle:inputCycles.getRootCycles()) {
			visitCycle(graphCycle,false,typedCycleIndex,0,inputCycleCounter);
			// p++ passes the count before this root, so reports run from 0 to total-1.
			super.reportProgress(p++, total);
		}

		// Runs once, after every root subtree has been walked and registered.
		typedCycleIndex.rebuildEdgeIndex();
		cycleClassifier.reportCounts();
		componentMetrics.addCounter(getName(), "processed-cycles",inputCycleCounter.getValue());
		componentMetrics.addCounter(getName(), "found-rooms", typedCycleIndex.roomCycles.size());
		componentMetrics.addCounter(getName(), "found-wallelements", typedCycleIndex.obstacleCycles.size());
		if(printStreamPool!=null) {
			PrintStream ps0 = printStreamPool.getOutput("room-outer-surface");
			PrintStream ps1 = printStreamPool.getOutput("room-inner-surface");
			PrintStream ps2 = printStreamPool.getOutput("wall-element-outer-surface");
			PrintStream ps3 = printStreamPool.getOutput("pillar-outer-surface");
			// One counter numbers both room streams; it is then reset and shared by the
			// wall-element and pillar streams. Obstacle cycles of neither kind are skipped and
			// take no index.
			int count=0;
			for(RoomCycle roomCycle:output.getRoomCycles()) {
				PrintStream ps=null;
				if(SurfaceType.ROOM_WALL_INNER_SURFACE.equals(roomCycle.getOwner()))
					ps=ps1;
				else
					ps=ps0;
				roomCycle.getShape().writePoints(ps,count++);
			}
			count=0;
			for(ObstacleCycle wallElement:output.getObstacleCycles()) {
				if(wallElement.getOwner().isWallElementSurface())
					wallElement.getShape().writePoints(ps2,count++);
				else if(wallElement.getOwner().isPillarSurface())
					wallElement.getShape().writePoints(ps3,count++);
			}
			PrintStream ps = printStreamPool.getOutput("surface-edges");
			for(GraphEdge3 edge:typedCycleIndex.getEdgeKeys()) {
				edge.printXY(ps);
			}
		}
	}

	@Override
	public CycleIndex getCycleIndex() {
		return new CycleRegistry(this);
	}

	/**
	 * Returns true when this cycle is a room or any visited descendant is a room.
	 * inputCycleCounter counts every visited cycle, UNDEFINED ones included. Children are visited
	 * only below rooms and wall elements, so nothing beneath a pillar or an UNDEFINED cycle is
	 * classified or counted.
	 */
	private boolean visitCycle(GraphCycle graphCycle, boolean hasRoomParent, CycleRegistry typedCycleIndex, int level, Counter inputCycleCounter) {
		int childLevel=level+1;

		SurfaceType surfaceType = cycleClassifier.classify(graphCycle,level);
		boolean foundChildWall=false;
		boolean visitChildren=false;
		if(surfaceType.isRoomSurface()) {
			typedCycleIndex.roomCycles.put(graphCycle,CycleFactory.createRoomCycle(graphCycle,surfaceType));
			foundChildWall=true;
			visitChildren=true;
		} else if(surfaceType.isWallElementSurface()) {
			// A wall element is registered only at a root or directly inside a registered room;
			// otherwise it is dropped, but its children are still visited.
			if(!((CycleNode)graphCycle).getParent().isPresent() || typedCycleIndex.roomCycles.containsKey(((CycleNode)graphCycle).getParent().get()))
				typedCycleIndex.obstacleCycles.put(graphCycle,CycleFactory.createObstacleCycle(graphCycle,surfaceType));
			visitChildren=true;
		} else if(surfaceType.isPillarSurface()) {
			typedCycleIndex.obstacleCycles.put(graphCycle,CycleFactory.createObstacleCycle(graphCycle,surfaceType));
			visitChildren=false;
		}

		inputCycleCounter.update(1);

		if(visitChildren) {
			for(GraphCycle child:inputCycles.getChildCycles(graphCycle)) {
				boolean childHasRoomParent = hasRoomParent || surfaceType.isRoomSurface(); 

				boolean foundParent = visitCycle(child,childHasRoomParent,typedCycleIndex,childLevel,inputCycleCounter);
				// A room is marked outer once any child subtree contains a room. Example: room A
				// holding room B marks A, while B is not marked here unless it also holds a room.
				if(surfaceType.isRoomSurface() && foundParent && typedCycleIndex.roomCycles.containsKey(graphCycle))
					typedCycleIndex.roomCycles.get(graphCycle).setOuter(true);
				if(foundParent)
					foundChildWall = true;
			}
		}

		return foundChildWall;
	}

	@Override
	public String getName() {
		return "RoomSurfaceCycleDetector";
	}

	@Override
	public String getDescription() {
		return "Detecting room and wall element surfaces";
	}

}
