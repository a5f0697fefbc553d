/*
 * Joins chains of wall edges that meet end to end. process walks a set of pending edges taken from
 * the workspace and looks at both link points of each. Where exactly one other edge meets it, the
 * two have matching direction and compatible wall types, and no live edge already links their far
 * ends, it replaces both with one edge between those far ends. The merged edge goes back into the
 * pending set, so long straight runs collapse step by step. configure must run before process.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.log.LogMsg;
import com.sellenia.math.IDPoint;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.util.Counter;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

public class WallFragmentMerger extends TaskInfo implements WallFragmentMergerStep 
{

	/**
	 * The reference direction for measuring each edge's signed angle.
	 */
	private final static Point2D xAxis = new Point2D(1.0, 0);

	private double maxAngleDeltaDegrees;
	private SequenceCounter idSource;

	public WallFragmentMerger(ComponentTask owner,
						   String name,
						   String description)
	{
		super(owner, name, description);		
	}



	/**
	 * Without this call the angle limit stays 0.0, and because the test is a strict abs(delta) <
	 * limit, no pair would ever merge. idSource is needed only once a merge happens.
	 */
	@Override
    public void configure(SequenceCounter idSource,double maxAngleDeltaDegrees) {
		this.idSource = idSource;
		this.maxAngleDeltaDegrees = maxAngleDeltaDegrees;
		
	}




	@Override
	public void process(EdgeWallDetectorWorkspace result) throws TaskCanceledException 
	{
		// The workspace passed in must be a WallEdgeWorkspace, or this cast throws
		// ClassCastException.
		WallEdgeWorkspace workSpace = (WallEdgeWorkspace)result;
		if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
		{
			LogMsg msg = LogMsg.create();
			msg.add("WallFragmentMerger input");
			
			for (WallEdge wallFragment : workSpace.getWalls())
			{
				msg.add(wallFragment
						+ " linkPoint1.fragments:" + workSpace.getWallsAt(wallFragment.getLinkPoint1()).size()
						+ " linkPoint2.fragments:" + workSpace.getWallsAt(wallFragment.getLinkPoint2()).size()
						);
			}
			WallDetectorLogger.getDebugLogger().trace(msg.build());
		}
		
		
		int inputFragmentCount = workSpace.getNumberOfWalls();
		
		int totalProgress = workSpace.getNumberOfWalls();
		
		Counter counter = new Counter();

		// Kept as a separate set because the workspace changes during merging. Example: for
		// collinear A, B and C in a row, merging A and B adds AB here, and AB later merges with C
		// into one edge.
		Set<WallEdge> pendingFragments = new HashSet<WallEdge>(workSpace.getWalls());

		while (!pendingFragments.isEmpty()) {

			WallEdge wallFragment = pendingFragments.iterator().next();
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
				WallDetectorLogger.getDebugLogger().trace("Processing wallFragment:" + wallFragment 
										+ " linkPoint1.fragments:" + workSpace.getWallsAt(wallFragment.getLinkPoint1()).size()
										+ " linkPoint2.fragments:" + workSpace.getWallsAt(wallFragment.getLinkPoint2()).size()
										);
			
			// The total stays at the initial wall count. Each pass shrinks the pending set by one,
			// or by none when a merge adds a new edge whose partner had already left the set.
			int progress =totalProgress - pendingFragments.size(); 
			
			reportProgress(progress, totalProgress);
			pendingFragments.remove(wallFragment);

			// Now check the links in both ends
			if (tryMerge(wallFragment, wallFragment.getLinkPoint1(), workSpace, pendingFragments,counter))
			{
				// After a merge the fragment is gone, so its second link point is not tried; the
				// merged edge covers that point when it is taken from the set.
				continue;
			}
			
			tryMerge(wallFragment, wallFragment.getLinkPoint2(), workSpace, pendingFragments,counter);
			
		}
		

		int outputWallFragmentCount = workSpace.getNumberOfWalls();
		int wallFragmentsRemoved = inputFragmentCount-outputWallFragmentCount;
		
		
		componentMetrics.addCounter(getName(), "wall-fragment-count-initial", inputFragmentCount);
		componentMetrics.addCounter(getName(), "wall-fragment-count-after", outputWallFragmentCount);
		componentMetrics.addCounter(getName(), "wall-fragment-count-removed", wallFragmentsRemoved);
		
		
	    if (printStreamPool!=null)
	    {
	    	PrintStream out = printStreamPool.getOutput("joined-wall-fragments");
	    	int i=0;
	    	for (WallEdge wallFragment : workSpace.getWalls())
	    	{
	    		// Walls without an edge only produce a warning and are left out of the file.
	    		if (wallFragment.getEdge() !=null )
	    		{
	    			wallFragment.getEdge().printXY(out, i++);
	    		}
	    		else
	    		{
	    			WallDetectorLogger.getDebugLogger().warn("Problem, wallFragment middle does not exist" );
	    		}
	    	}
	    	    	
	    }

	}

	/**
	 * Merges the fragment with the only other fragment at the link point, if they are
	 * parallel and the merge would not create a duplicate.
	 * @return true, if merged
	 */
	private boolean tryMerge(WallEdge fragment, 
				  IDPoint linkPoint, 
				  WallEdgeWorkspace workSpace, 
				  Set<WallEdge> pendingFragments,
				  Counter counter) 
	{
		Set<WallEdge> wallsAtLinkPoint = workSpace.getWallsAt(linkPoint);
		
		// Merges only where exactly two edges meet and one of them is this fragment; a junction of
		// three or more edges, or a free end, is left alone.
		if (wallsAtLinkPoint.size()==2 && wallsAtLinkPoint.contains(fragment)) // Only two walls at link point
		{	
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
				WallDetectorLogger.getDebugLogger().trace("LinkPoint(" + linkPoint + ") is attached to just one other");
			
			// Not null here, since the point holds exactly two walls and one of them is fragment.
			WallEdge otherFragment = findOtherEdge(workSpace, linkPoint, fragment);
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
				WallDetectorLogger.getDebugLogger().trace("otherWallFragment:" + otherFragment);

			if (isParallelMergeable(fragment, otherFragment)) // Both walls are "same" direction
			{
				if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
					WallDetectorLogger.getDebugLogger().trace("Merge candidates " + fragment + " and " + otherFragment);
				
				if (printStreamPool!=null)
				{
					PrintStream out = printStreamPool.getOutput("merge-input");
					// Both inputs and the later output carry the current counter value, which ties
					// each merge's lines together across the debug files.
					fragment.getEdge().printXY(out, counter.getValue());
					otherFragment.getEdge().printXY(out, counter.getValue());
				}
				
				if (canMerge(fragment, otherFragment, linkPoint,workSpace)) // There is no wallFragment bridging these endpoints...
				{
					if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
						WallDetectorLogger.getDebugLogger().trace("We can merge " + fragment + " and " + otherFragment);
					
					WallEdge newFragment = createMergedEdge(fragment, otherFragment,linkPoint);

					// Both old edges leave the workspace before the new one is added. The partner
					// is also removed from the pending set so that it is not processed again.
					workSpace.removeWall(fragment);
					workSpace.removeWall(otherFragment);
					workSpace.addWall(newFragment);
					
					if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
						WallDetectorLogger.getDebugLogger().trace("newWallFragment:" + newFragment 
											+ " linkPoint1.fragments:" + workSpace.getWallsAt(newFragment.getLinkPoint1()).size()
											+ " linkPoint2.fragments:" + workSpace.getWallsAt(newFragment.getLinkPoint2()).size()
											);
				
					pendingFragments.remove(otherFragment);
					pendingFragments.add(newFragment);
					
					if (printStreamPool!=null)
					{
						PrintStream out = printStreamPool.getOutput("merge-output");
						newFragment.getEdge().printXY(out, counter.getValue());
					}
					// Counts completed merges, which also moves the debug id on for the next
					// merge.
					counter.update(1);

					return true;
				}
				else
				{
					WallDetectorLogger.getDebugLogger().trace("newWallFragment would be duplicate, ignoring");
			
				}
			}
		}
		return false;
	}


	/**
	 * Creates a new wall edge between the far ends of the two fragments.
	 */
	public WallEdge createMergedEdge(WallEdge fragment,
			                             WallEdge otherFragment, 
			                             IDPoint linkPoint) 
	{
		// These are the ends away from the shared point: for A-B and B-C meeting at B, the new
		// edge runs from A to C.
		IDPoint p1 = fragment.getOther(linkPoint);
		IDPoint p2 = otherFragment.getOther(linkPoint);
		
		long newID = this.idSource.nextLong();
		// If fragment's type is unknown, the partner's type is used; otherwise fragment's type is
		// kept, and isParallelMergeable has already required it to equal the partner's type or the
		// partner's type to be unknown. Layer IDs come from fragment alone.
		WallType mergedWallType = UnknownWallType.INSTANCE.equals(fragment.getWallType())
				? otherFragment.getWallType() : fragment.getWallType();
		WallEdge newWallEdge = new WallEdge(newID,p1, p2,mergedWallType, fragment.getLayerIDs());
		
		return newWallEdge;
	}

	private WallEdge findOtherEdge(WallEdgeWorkspace workEdges, IDPoint r,
			WallEdge wallEdge) {
		Set<WallEdge> wallsAtLinkPoint = workEdges.getWallsAt(r);
		// Returns the first wall at r that differs from wallEdge, or null if there is none.
		for (WallEdge sc : wallsAtLinkPoint ) {
			if (!sc.equals(wallEdge)) {
				return sc;
			}
				
		}
		return null;
	}

	private boolean canMerge(WallEdge fragment, 					
					WallEdge otherFragment,
					IDPoint linkPoint, 
					WallEdgeWorkspace workSpace) 
	{
		if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
			WallDetectorLogger.getDebugLogger().trace("checkMergeResultBefore wallFragment:" + fragment 
						+ " otherWallFragment:" + otherFragment
						+ " commonLinkPoint:" + linkPoint);
		
		IDPoint p1 = fragment.getOther(linkPoint);
		IDPoint p2 = otherFragment.getOther(linkPoint);
		
		if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
			WallDetectorLogger.getDebugLogger().trace("p1:" + p1 + " p2:" + p2);

		// Both edges run between the same two points, so merging them would give an edge from a
		// point to itself.
		if (p1.equals(p2)) {
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
				WallDetectorLogger.getDebugLogger().trace("Not valid, should not merge");
			
			return false;
		}

		if (hasEdgeBetween(p1, p2, workSpace))
		{
			// There is a wallFragment between these endpoints, so merging would create duplicate!
			if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
				WallDetectorLogger.getDebugLogger().trace("We already have this, should not merge");
			
			return false;
		}
		
	
		return true;
	}

	private boolean isParallelMergeable(WallEdge wallEdge,
			WallEdge otherWallEdge) {
		// Both angles are measured from the x axis and compared with 180 as the range, so the
		// edges are treated as undirected lines.
		double angle = Math.toDegrees(xAxis.getSignedAngle(wallEdge.getEdge()
				.getVector()));
		
		angle = AngleMath.checkAngleDegrees(angle, 180.0); 

		double angleOther = Math.toDegrees(xAxis.getSignedAngle(otherWallEdge
				.getEdge().getVector()));
		
		angleOther = AngleMath.checkAngleDegrees(angleOther, 180.0); 

		double angleDelta = AngleMath.getAngleDeltaDegrees(angle, angleOther, 180.0);
		
		WallType wallType = wallEdge.getWallType();
		WallType wallTypeOther = otherWallEdge.getWallType();
		
		boolean wallTypesMergeable;
		
		// Unknown wall types can merge with anything.
		if (UnknownWallType.INSTANCE.equals(wallType) ||
			UnknownWallType.INSTANCE.equals(wallTypeOther))
		{
			wallTypesMergeable = true;	
		}
		else if (wallType.equals(wallTypeOther))
		{
			wallTypesMergeable = true;
		}
		else
		{
			wallTypesMergeable = false;
		}
		
		
		// The comparison is strict: with a limit of 5 degrees, a delta of exactly 5 is rejected.
		boolean result = Math.abs(angleDelta) < this.maxAngleDeltaDegrees &&
						 wallTypesMergeable; 
		

		if (WallDetectorLogger.getDebugLogger().isTraceEnabled())
			WallDetectorLogger.getDebugLogger().trace("angle:" + angle + " otherAngle:"	+ angleOther 
										+ " angleDelta:" + angleDelta
										+ " wallTypeFragment:" + wallType.getName().getKey()
										+ " wallTypeOtherFragment:" + wallTypeOther.getName().getKey()
										);

		return result;
	}

	private boolean hasEdgeBetween(IDPoint p1, IDPoint p2, WallEdgeWorkspace workSpace) {
		// A linear scan over all walls in the workspace that skips dead ones, so each merge check
		// costs one pass over every wall.
		for (WallEdge sc : workSpace.getWalls()) {
			if ( !sc.isDead()){
				if ( sc.hasTheseLinkPoints(p1, p2)) {
					return true;
				}
			}
		}
		return false;
	}

	
	


}
