/*
 * Resolves the joint at each processed node. It looks up the node's arcs and, depending on how
 * many there are, moves the node, splits it, or adds connector edges, then reports a JointType.
 * With one arc the node snaps to that arc's end. With two arcs it uses the line intersection, a
 * midpoint or a split. With three or more it builds candidate points for each ordered pair and
 * passes them through EdgeGraphBuilder to derive connector edges. Per-type counters and a
 * histogram of arc counts accumulate across calls. setWallModel must run before process or
 * getCount, because it supplies the model and also fills the counter map.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.math.CompactHistogram;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.util.Counter;
import com.sellenia.util.MaxScoreSelector;
import com.sellenia.util.collections.IntPair;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JointBuilderImpl implements JointBuilder
{
    /**
     * Every lookup, move, split and edge insertion goes through this graph. It stays null until
     * setWallModel runs, and process uses it without a check.
     */
    private WallFragmentGraph wallModel;

    // Counts
    private Map<JointType, Counter> jointCounts = new HashMap<JointType, Counter>();
    /**
     * Receives one sample of weight 1.0 per process call, keyed by the number of arcs at the node
     * (3 for a three-wall joint). reset leaves it alone, so it spans every joint processed since
     * construction.
     */
    private CompactHistogram wallCountHistogram = new CompactHistogram();

    // Miscellaneous
    private int jointNumber = 0;
    /**
     * Output source for printStatistics. While it is null, printing is skipped without notice.
     */
    private PrintStreamPool printPool;

    public JointBuilderImpl()
    {
    }

    @Override
    public void setWallModel(WallFragmentGraph wallModel)
    {
        // Fresh counters replace any existing ones for every type in JointType.getAll(), so
        // calling this again also zeroes the values getCount returns.
        this.wallModel = wallModel;
        for (JointType jointType : JointType.getAll())
        {
            jointCounts.put(jointType, new Counter());
        }
    }

    @Override
    public void reset()
    {
        // Only the joint number shown in trace output advances; the counters and the histogram
        // keep their values.
        ++jointNumber;
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace(
                    "JointBuilder.reset() jointNumber:" + jointNumber );
        }
    }

    @Override
    public JointType process( Assignment joiningWallsAssignment )
    {
        // The size of this list alone picks the branch in dispatchJoint: none, one, two, or three
        // or more arcs.
        List<Arc> walls = wallModel.getEdgesOfNode( joiningWallsAssignment
                .getNode() );
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace(
                    "JointBuilder.process(" + joiningWallsAssignment.getNode()
                            + ") numWallsInJoint:" + walls.size() );
        }
        wallCountHistogram.add( walls.size(), 1.0 );

        JointType jointType =
                dispatchJoint( joiningWallsAssignment, walls );

        // Needs the counter map filled by setWallModel; otherwise get returns null here. A
        // NO_JOINT produced by a caught exception is counted like any other result.
        jointCounts.get(jointType).update(1);

        return jointType;
    }

    // HELPERS

    private JointType dispatchJoint( Assignment joiningWallsAssignment,
            List<Arc> walls )
    {
        // An IllegalArgumentException from any model or geometry call in the branches below
        // becomes NO_JOINT. Model edits made before the throw are not undone.
        try
        {
            if ( walls.isEmpty() )
            {
                if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                {
                    WallDetectorLogger.getDebugLogger().trace( "No data, NO_JOINT" );
                }
                return JointType.NO_JOINT;
            }

            if ( walls.size() == 1 )
            {
                return processSingleWall(joiningWallsAssignment,
                        walls.iterator().next());
            }
            else if ( walls.size() == 2 )
            {
                return processTwoWalls(joiningWallsAssignment, walls );
            }
            else
            {
                return processGeneralJoint(joiningWallsAssignment, walls );
            }
        }
        catch (IllegalArgumentException e)
        {
            return JointType.NO_JOINT;
        }
    }

    private JointType processSingleWall(Assignment singleAssignment, Arc singleWall)
    {
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace( "Simple one point joint" );
        }
        // With one arc the node simply moves onto that arc's end point; nothing is split and no
        // edge is added.
        Point2D point = wallModel.getEdgeEndpointAt(singleAssignment, singleWall);
        wallModel.setNodeLocation(singleAssignment, point);

        return JointType.CLEAN_JOINT;
    }

    private JointType processTwoWalls(Assignment joiningWallsAssignment,
            Collection<Arc> walls )
    {
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace( "Two wall joint" );
        }

        // List order matters: wall1 is the arc that gets split off to its own node, while the
        // original node stays with wall2.
        Iterator<Arc> wallIter = walls.iterator();
        Arc wall1 = wallIter.next();
        Arc wall2 = wallIter.next();
        Edge2D wall1edge = wallModel.getEdgeFragmentFrom( joiningWallsAssignment,
            wall1 );
        Edge2D wall2edge = wallModel.getEdgeFragmentFrom( joiningWallsAssignment,
            wall2 );
        Point2D wall1end = wallModel.getEdgeEndpointAt(joiningWallsAssignment, wall1);
        Point2D wall2end = wallModel.getEdgeEndpointAt(joiningWallsAssignment, wall2);
        // A null intersection sends the pair into the branch below, which works from the two end
        // points alone.
        Point2D centerPoint = wall1edge.lineIntersection( wall2edge );

        if ( centerPoint == null )
        {
            double point1posOnWall2edge = wall2edge.getPositionOnLine( wall1end );
            double point2posOnWall1edge = wall1edge.getPositionOnLine( wall2end );
            // A position counts as reaching the line end when it is at least 0.999999, so
            // 0.9999995 passes and 0.99 fails. Both end points must pass.
            if ( point1posOnWall2edge >= ( 1 - 0.000001 )
                    && point2posOnWall1edge >= ( 1 - 0.000001 ) )
            {
                // End points are on the edges
                Point2D nearestPointEdge2 =
                        wall2edge.nearestPointOnLine( wall1end );
                // The node moves to the foot of wall1's end on wall2's line, and wall1 gets its
                // own node at its end. A new edge carrying wall1's edges and source edges then
                // joins the two nodes.
                wallModel.setNodeLocation(joiningWallsAssignment, nearestPointEdge2);
                // Add a new node for wall1end
                Assignment wall1StartAssignment =
                    wallModel.splitNode(joiningWallsAssignment.getNode(), wall1, wall1end);
                wallModel.setNodeLocation(wall1StartAssignment, wall1end);
                {
                    WallFragment wallInfo = wallModel.getEdgeInfo(wall1);
                    wallModel.addEdgeWithInfo(joiningWallsAssignment,
                        wall1StartAssignment, wallInfo.getEdges(), wallInfo.getSourceEdges());
                }

                // Reported as complex because an edge was added, not only nodes moved or split.
                return JointType.COMPLEX_JOINT;
            }
            else
            {
                // No connecting edge is added, so the two walls end up on separate nodes, each at
                // its own end point.
                wallModel.setNodeLocation(joiningWallsAssignment, wall2end);
                // Add a new node for wall1end
                Assignment wall1StartAssignment =
                        wallModel.splitNode( joiningWallsAssignment.getNode(), wall1, wall1end );
                wallModel.setNodeLocation( wall1StartAssignment, wall1end );
                return JointType.SPLIT_JOINT;
            }
        }

        // The intersection is measured on each wall's own line parameter, and the same 0.999999
        // threshold is applied below.
        double cpPosOnWall2edge = wall2edge.getPositionOnLine( centerPoint );
        double cpPosOnWall1edge = wall1edge.getPositionOnLine( centerPoint );

        if ( cpPosOnWall2edge >= ( 1 - 0.000001 )
                && cpPosOnWall1edge >= ( 1 - 0.000001 ) )
        {
            // central point is on both edges
            double wallEdgeDistance = wall1edge.getMinimumDistance( wall2edge );
            
            // The center is replaced when it lies farther from either edge than the edges lie from
            // each other. For example, edges 0.2 apart with the center 0.5 from wall1's edge fall
            // back to the midpoint of the two ends.
            if (wallEdgeDistance < wall1edge.distance( centerPoint )
                || wallEdgeDistance < wall2edge.distance( centerPoint ) )
            {
                // Midpoint of the two wall ends at this node, used as the shared corner when it
                // lies on both lines.
                Point2D middlePoint = midpoint(wall1end, wall2end);
                
                // A midpoint more than 1e-6 off either line cannot serve as a shared corner, so
                // the same split-and-connect path as the no-intersection case is taken.
                if ( wall1edge.distanceToLine( middlePoint ) > 1e-6
                        || wall2edge.distanceToLine( middlePoint ) > 1e-6 )
                {
                    // Middle point is off the edge lines
                    Point2D nearestPointEdge2 =
                            wall2edge.nearestPointOnLine( wall1end );
                    wallModel.setNodeLocation(joiningWallsAssignment, nearestPointEdge2);
                    // Add a new node for wall1end
                    Assignment wall1StartAssignment =
                        wallModel.splitNode(joiningWallsAssignment.getNode(), wall1, wall1end);
                    wallModel.setNodeLocation(wall1StartAssignment, wall1end);
                    {
                        WallFragment wallInfo = wallModel.getEdgeInfo(wall1);
                        wallModel.addEdgeWithInfo(joiningWallsAssignment,
                            wall1StartAssignment, wallInfo.getEdges(), wallInfo.getSourceEdges());
                    }

                    return JointType.COMPLEX_JOINT;
                }
                
                // The midpoint lies on both lines, so the shared node goes there and the joint
                // stays clean.
                wallModel.setNodeLocation( joiningWallsAssignment, middlePoint );
            }
            else
            {
                // The center is no farther from either edge than the gap between them, so it
                // becomes the shared node.
                wallModel.setNodeLocation( joiningWallsAssignment, centerPoint );
            }
            return JointType.CLEAN_JOINT;
        }
        else
        {
            // The center falls short of the end on at least one edge. The node stays with wall2 at
            // wall2's end, and wall1 is split off with no connecting edge.
            wallModel.setNodeLocation(joiningWallsAssignment, wall2end);
            // Add a new node for wall1end
            Assignment wall1EndAssignment =
                    wallModel.splitNode( joiningWallsAssignment.getNode(), wall1, wall1end );
            wallModel.setNodeLocation( wall1EndAssignment, wall1end );
            return JointType.SPLIT_JOINT;
        }
    }

    /**
     * Works in stages. A reach test may split the joint outright. Otherwise a candidate point is
     * stored per ordered pair of arcs, with an early clean exit when they all coincide. Then each
     * arc chooses a point, EdgeGraphBuilder solves for connector edges, and those edges are
     * inserted between the arc end nodes.
     */
    private JointType processGeneralJoint(Assignment assignment,
            List<Arc> walls )
    {
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace(
                    "General joint with more than 2 walls" );
        }
        /* First, check every pair of walls: if an end point does not reach
         * the end of the other wall's line, the joint is split.
         */
        for ( int i = 0; i < walls.size(); i++ )
        {
            Arc currentFragment = walls.get(i);
            Point2D currentPoint = wallModel.getEdgeEndpointAt(assignment, currentFragment);
            Edge2D theWallEdge =
                    wallModel.getEdgeFragmentFrom(assignment, currentFragment);

            for ( int j = 0; j < walls.size(); j++ )
            {
                if ( i == j )
                {
                    continue;
                }
                Arc otherWallFragment = walls.get(j);
                Point2D otherPoint = wallModel.getEdgeEndpointAt(assignment, otherWallFragment);
                Edge2D otherEdge =
                        wallModel.getEdgeFragmentFrom(assignment, otherWallFragment);
                double point1posOnOtherEdge =
                        otherEdge.getPositionOnLine( currentPoint );
                double point2posOnTheEdge =
                        theWallEdge.getPositionOnLine( otherPoint );
                // The first ordered pair that fails the 0.999999 threshold ends the method. With
                // three walls up to six ordered pairs are checked, and no cross points are
                // computed on this path.
                if ( point1posOnOtherEdge < ( 1 - 0.000001 )
                        || point2posOnTheEdge < ( 1 - 0.000001 ) )
                {
                    connectAllToSelected(assignment, walls);
                    return JointType.SPLIT_JOINT;
                }
            }
        }
        
        // Cross point for each ordered pair of wall indices
        Map<IntPair, Point2D> crossPointMap = new HashMap<IntPair, Point2D>();
        // Ordered pairs whose stored point is a side step rather than an intersection or midpoint;
        // the selection stage routes these differently.
        Set<IntPair> sideSteps = new HashSet<IntPair>();
        for ( int i = 0; i < walls.size(); i++ )
        {
            Arc firstFragment = walls.get(i);
            Edge2D firstEdge =
                wallModel.getEdgeFragmentFrom(assignment, firstFragment);
            for ( int j = 0; j < walls.size(); j++ )
            {
                if ( i == j )
                {
                    continue;
                }

                Arc secondFragment = walls.get(j);
                Edge2D secondEdge = 
                    wallModel.getEdgeFragmentFrom(assignment, secondFragment);

                if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                {
                    WallDetectorLogger.getDebugLogger().trace(
                            "Cross point for " + firstFragment + " and "
                                    + secondFragment + " firstEdge:"
                                    + firstEdge + " secondEdge:"
                                    + secondEdge );
                }
                // Smallest distance between the two edges, used below as the tolerance for
                // accepting the intersection.
                double minEdgeDistance =
                        firstEdge.getMinimumDistance( secondEdge );

                Point2D crossPoint = firstEdge.lineIntersection( secondEdge );
                
                if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                {
                    if ( crossPoint != null )
                    {
                        WallDetectorLogger.getDebugLogger().trace(
                                "crossPoint:" + crossPoint
                                        + " minEdgeDistance:" + minEdgeDistance
                                        + " firstEdge.distance(crossPoint):"
                                        + firstEdge.distance( crossPoint )
                                        + " secondEdge.distance(crossPoint):"
                                        + secondEdge.distance( crossPoint ) );
                    }
                    else
                    {
                        WallDetectorLogger.getDebugLogger().trace(
                                "crossPoint:" + crossPoint
                                        + " minEdgeDistance:" + minEdgeDistance );
                    }
                }
                
                // With no intersection, the midpoint of the two end points is used if it lies on
                // both lines within 1e-6. Otherwise the foot of the first end point on the second
                // line becomes a side step.
                if ( crossPoint == null )
                {// Use middle point between end points as crossPoint
                    Point2D firstEndPoint = wallModel.getEdgeEndpointAt(assignment,
                            firstFragment );
                    Point2D secondEndPoint = wallModel.getEdgeEndpointAt(assignment,
                            secondFragment );
                    Point2D middlePoint =
                            midpoint( firstEndPoint, secondEndPoint );
                    if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                    {
                        WallDetectorLogger.getDebugLogger()
                                .trace( "firstEndPoint:" + firstEndPoint
                                        + " secondEndPoint:" + secondEndPoint
                                        + " middlePoint:" + middlePoint );
                    }
                    if ( firstEdge.distanceToLine( middlePoint ) > 1e-6
                            || secondEdge.distanceToLine( middlePoint ) > 1e-6 )
                    { // Side step
                        Point2D sideStep =
                                secondEdge.nearestPointOnLine( firstEndPoint );
                        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                        {
                            WallDetectorLogger.getDebugLogger().trace(
                                    "Side step to " + sideStep );
                        }
                        
                        // Keys are ordered, so (i,j) and (j,i) may hold different points, as each
                        // side step projects the first arc's end onto the second arc's line.
                        crossPointMap.put( new IntPair( i, j ), sideStep );
                        sideSteps.add( new IntPair( i, j ) );
                    }
                    else
                    {
                        crossPointMap.put(new IntPair(i, j), middlePoint);
                        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                        {
                            WallDetectorLogger.getDebugLogger().trace(
                                    "middlePoint ok in " + middlePoint );
                        }
                    }
                }
                else if ( minEdgeDistance >= Math.sqrt( firstEdge
                        .distance( crossPoint )
                        * firstEdge.distance( crossPoint )
                        + secondEdge.distance( crossPoint )
                        * secondEdge.distance( crossPoint ) )
                        - 1e-6 )
                {// Cross point is close enough to both edges
                    {
                        // Accepted when the edge gap is at least the square root of the summed
                        // squared distances, minus 1e-6. For distances 3 and 4 to the cross point,
                        // the gap must be at least 5 minus 1e-6.
                        Point2D reverseCrossPoint = crossPoint;
                        crossPointMap.put( new IntPair( i, j ),
                            reverseCrossPoint );
                    }
                    
                    if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                    {
                        WallDetectorLogger.getDebugLogger().trace(
                                "Good crosspoint in " + crossPoint);
                    }
                }
                else
                {// crossPoint was bad choice, use middle point between end
                 // points or side step to the nearest point on the other edge.
                    Point2D firstEndPoint = wallModel.getEdgeEndpointAt(assignment,
                            firstFragment );
                    Point2D secondEndPoint = wallModel.getEdgeEndpointAt(assignment,
                            secondFragment );
                    Point2D middlePoint =
                            midpoint( firstEndPoint, secondEndPoint );
                    if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                    {
                        WallDetectorLogger.getDebugLogger()
                                .trace( "firstEndPoint:" + firstEndPoint
                                        + " secondEndPoint:" + secondEndPoint
                                        + " middlePoint:" + middlePoint );
                    }
                    if ( firstEdge.distanceToLine( middlePoint ) > 1e-6
                            || secondEdge.distanceToLine( middlePoint ) > 1e-6 )
                    { // Side step
                        // Unlike the no-intersection branch, this one places the side step with
                        // nearestPoint instead of nearestPointOnLine.
                        Point2D sideStep =
                                secondEdge.nearestPoint( firstEndPoint );
                        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                        {
                            WallDetectorLogger.getDebugLogger().trace(
                                    "Side step to " + sideStep );
                        }
                        
                        crossPointMap.put( new IntPair( i, j ), sideStep );
                        sideSteps.add( new IntPair( i, j ) );
                    }
                    else
                    {
                        crossPointMap.put(new IntPair(i, j), middlePoint);
                        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
                        {
                            WallDetectorLogger.getDebugLogger().trace(
                                    "middlePoint ok in " + middlePoint );
                        }
                    }
                }
            }
        }
        // Equal points collapse through Point2D equality, so many pairs agreeing on one
        // intersection leave a single entry.
        Set<Point2D> foundPoints = new HashSet<Point2D>( crossPointMap.values() );
        
        // Clean only when no pair needed a side step and every ordered pair produced the same
        // point. For example, three walls whose lines meet at one spot give six equal entries.
        if ( sideSteps.isEmpty() && foundPoints.size() == 1 )
        {
            Point2D myPoint = foundPoints.iterator().next(); 
            wallModel.setNodeLocation( assignment, myPoint );
            
            if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
            {
                WallDetectorLogger.getDebugLogger().trace(
                    "No side steps and single cross point clean joint in "+ myPoint );
            }
            return JointType.CLEAN_JOINT; 
        }
        
        Map<Arc, MaxScoreSelector<Point2D>> chosenCrossPoints = new HashMap<>();
        Map<Arc, Set<Point2D>> chosenSideSteps = new HashMap<>();
        // Each entry scores its point by distance from an edge. A normal entry feeds its first
        // arc's selector, measured from that arc's edge. A side-step entry is listed under its
        // first arc and scored on the second arc's selector, measured from the second arc's edge.
        for ( Map.Entry<IntPair, Point2D> entry : crossPointMap.entrySet() )
        {
            IntPair pair = entry.getKey();
            Arc myFragment = walls.get( pair.getFirst() );
            Point2D myNewPoint = entry.getValue();
            
            if ( sideSteps.contains( pair ) )
            {
                MaxScoreSelector<Point2D> scoreSelector = null;
                Set<Point2D> myList = chosenSideSteps.get( myFragment );
                if ( myList == null )
                {
                    myList = new HashSet<Point2D>();
                    chosenSideSteps.put( myFragment, myList );
                }
                myList.add( entry.getValue() );
                
                int secondIndex = pair.getSecond();
                Arc crossFragment = walls.get( secondIndex );
                scoreSelector =
                        chosenCrossPoints.get( crossFragment );
                if ( scoreSelector == null )
                {
                    scoreSelector = new MaxScoreSelector<Point2D>();
                    chosenCrossPoints.put( crossFragment, scoreSelector );
                }

                final double score =
                        wallModel.getEdgeFragmentFrom(assignment, crossFragment)
                                .distance( myNewPoint );
                scoreSelector.update( myNewPoint, score );
            }
            else
            {
                MaxScoreSelector<Point2D> scoreSelector =
                        chosenCrossPoints.get( myFragment );
                if ( scoreSelector == null )
                {
                    scoreSelector = new MaxScoreSelector<Point2D>();
                    chosenCrossPoints.put( myFragment, scoreSelector );
                }

                final double score =
                        wallModel.getEdgeFragmentFrom(assignment, myFragment)
                                .distance( myNewPoint );
                scoreSelector.update( myNewPoint, score);
            }
        }
        
        // Each arc adds a segment from its end to its selected point, plus one segment to each of
        // its side-step targets. The builder returns the edges its solver keeps after junction
        // filtering.
        EdgeGraphBuilder edgeGraphBuilder = new EdgeGraphBuilder();
        for ( Arc fragment : walls )
        {
            Point2D endPoint = wallModel.getEdgeEndpointAt(assignment,
                    fragment );
            MaxScoreSelector<Point2D> myScoreSelector =
                    chosenCrossPoints.get( fragment );
            // get yields the point this arc's selector settled on among the candidates it was
            // given.
            Point2D selectedPoint = myScoreSelector.get();
            
            edgeGraphBuilder.add( endPoint, selectedPoint);
            
            Set<Point2D> mySideSteps = chosenSideSteps.get( fragment );
            if ( mySideSteps != null )
            {
                for ( Point2D mySideStep : mySideSteps )
                {
                    edgeGraphBuilder.addSideStep( endPoint, mySideStep );
                }
            }
        }
        
        Set<UndirectionalEdge2D> newEdges = edgeGraphBuilder.buildUndirectedEdges();
        
        Map<Point2D, Assignment> pointsToNode = new HashMap<>();
        
        // The first arc in the list keeps the original node, moved onto its own end point. Every
        // other arc is split off to a new node at its end, as in connectAllToSelected.
        Arc selectedWallFragment = walls.iterator().next();

        // This first arc's edge info is copied onto every connector edge added below.
        WallFragment fragmentInfo = wallModel.getEdgeInfo( selectedWallFragment );
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace(
                "selectedWallFragment:" + selectedWallFragment );
        }
        Point2D point =
                wallModel.getEdgeEndpointAt(assignment,
                        selectedWallFragment );
        wallModel.setNodeLocation( assignment, point );
        // Keys are exact end points; findJointAt matches the ends of extra edges to them within
        // 1e-6.
        pointsToNode.put( point, assignment );

        for ( Arc fragment : walls )
        {
            if ( fragment.equals( selectedWallFragment ) )
            {
                continue;
            }
            point = wallModel.getEdgeEndpointAt(assignment, fragment);
            // Add a new node for this wall's end point
            Assignment newNode =
                    wallModel.splitNode( assignment.getNode(), fragment, point );
            wallModel.setNodeLocation( newNode, point );
            pointsToNode.put( point, newNode );
        }
        
        for ( UndirectionalEdge2D extraEdge : newEdges )
        {
            if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
            {
                WallDetectorLogger.getDebugLogger().trace(
                    "extraEdge:" + extraEdge );
            }
            Assignment beginNode =
                findJointAt( extraEdge.getBegin(), pointsToNode );
            Assignment endNode =
                findJointAt( extraEdge.getEnd(), pointsToNode );
            // An end not within 1e-6 of any wall end gets a fresh node. Such nodes are not put
            // into pointsToNode, so another extra edge ending at the same point creates its own
            // node.
            if ( beginNode == null )
            {
                beginNode = wallModel.addNode( extraEdge.getBegin() );
            }
            if ( endNode == null )
            {
                endNode = wallModel.addNode( extraEdge.getEnd() );
            }
            wallModel.addEdgeWithInfo( beginNode, endNode, 
                fragmentInfo.getEdges(), fragmentInfo.getSourceEdges() );
        }

        return JointType.COMPLEX_JOINT;
    }

    /**
     * Breaks the joint apart: the first arc keeps the node, moved to its own end, and each other
     * arc is split off to a new node at its end, with no edges linking them.
     */
    private void connectAllToSelected(Assignment madeJunctionAssignment, List<Arc> walls)
    {
        Arc selectedWallFragment = walls.iterator().next();
        if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
        {
            WallDetectorLogger.getDebugLogger().trace(
                "selectedWallFragment:" + selectedWallFragment );
        }
        Point2D point =
                wallModel.getEdgeEndpointAt(madeJunctionAssignment,
                        selectedWallFragment);
        wallModel.setNodeLocation(madeJunctionAssignment, point);

        for ( Arc fragment : walls )
        {
            if ( fragment.equals( selectedWallFragment ) )
            {
                continue;
            }
            point = wallModel.getEdgeEndpointAt(madeJunctionAssignment, fragment);
            // Add a new node for this wall's end point
            Assignment newNode =
                    wallModel.splitNode( madeJunctionAssignment.getNode(),
                            fragment, point );
            wallModel.setNodeLocation( newNode, point );
        }
    }

    /**
     * Returns the first entry within 1e-6 in HashMap iteration order, or null if none matches.
     * When two keys both lie within tolerance, which one is returned is not fixed.
     */
    private Assignment findJointAt(Point2D point,
            Map<Point2D, Assignment> pointsToNode)
    {
        for ( Map.Entry<Point2D, Assignment> entry : pointsToNode.entrySet() )
        {
            if ( point.isAlmostSame( entry.getKey(), 1e-6 ) )
            {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Equal weights make this the plain average; for example, (0,0) and (2,4) give (1,2).
     */
    private Point2D midpoint(Point2D p1, Point2D p2)
    {
        AveragePoint2D avgPoint = new AveragePoint2D();
        avgPoint.update( p1, 1.0 );
        avgPoint.update( p2, 1.0 );
        return avgPoint.getPoint2D();
    }

    
    /* 
     * COUNTERS
     */
    
    
    @Override
    public int getCount(JointType jointType)
    {
        // Same precondition as process: only setWallModel fills the counter map.
        return jointCounts.get(jointType).getValue();
    }

    @Override
    public void setPrintPool(PrintStreamPool printPool)
    {
        this.printPool = printPool;
    }

    @Override
    public void printStatistics()
    {
        printHistograms();
    }

    private void printHistograms()
    {
        // Both blocks print the same histogram, once as a histogram and once as raw counts, under
        // separate output names.
        if ( printPool != null )
        {
            {
                CompactHistogram hist =
                        wallCountHistogram;
                PrintStream tmpPrinter =
                        printPool.getOutput( "num-walls-in-joint-hist" );
                hist.print( tmpPrinter );
            }
            {
                CompactHistogram hist =
                        wallCountHistogram;
                PrintStream tmpPrinter =
                        printPool.getOutput( "num-walls-in-joint-hist-counts" );
                hist.printCounts( tmpPrinter );
            }
        }
    }
    
}
