/*
 * Collects segments that run from wall end points to candidate joint points, merges them into a
 * graph with a 1e-06 tolerance, runs an edge reversal solver on per-edge costs and returns the
 * solver's half edges as undirected segments. Segments whose end is a side-step target get a
 * slightly higher cost before solving. After solving, an edge is kept only if both its ends are
 * junctions. A point's junction count is the number of kept half edges meeting it, plus one if the
 * point started an added segment, and it must exceed one. Callers add every segment first and then
 * call buildUndirectedEdges.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.UndirectionalEdge2D;
import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.util.id.IdManager;
import com.sellenia.util.id.UnsynchronizedIdManager;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class EdgeGraphBuilder
{
  private final IdManager idManager = new UnsynchronizedIdManager();

  /**
   * Merges edges whose ends lie within 1e-06 of each other. Both add methods pass null as the
   * Boolean payload.
   */
  private final EdgeIndexBuilder<Boolean> tolerantGraph;

  /**
   * Start point of every added segment. filterJunctionEdges counts each one as one extra junction
   * degree, so a wall end with a single chosen edge still counts as a junction.
   */
  private final Set<Point2D> sourcePoints = new HashSet<Point2D>();

  /**
   * End points of side-step segments. Edges touching them get their cost raised before solving.
   */
  private final Set<Point2D> sideStepPoints = new HashSet<Point2D>();

  EdgeGraphBuilder()
  {
    tolerantGraph = new EdgeIndexBuilder<>( idManager, 1e-06 );
  }

  /**
   * A plain segment: only its start is recorded, so its end takes part in junction counting
   * through solver edges alone.
   */
  public void add( Point2D start, Point2D end )
  {
    sourcePoints.add( start );
    tolerantGraph.addEdge( new Edge2D( start, end ), null );
    if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
    {
      WallDetectorLogger.getDebugLogger().trace(
        "EdgeGraphBuilder.add(" + start + "," + end + ") sourcePointSet.add("
          + start + ")" );
    }

  }

  /**
   * Like add, but the end is also recorded as a side-step target, which raises the cost of every
   * graph edge touching it.
   */
  public void addSideStep( Point2D start, Point2D end )
  {
    sourcePoints.add( start );
    tolerantGraph.addEdge( new Edge2D( start, end ), null );
    sideStepPoints.add( end );

    if ( WallDetectorLogger.getDebugLogger().isTraceEnabled() )
    {
      WallDetectorLogger.getDebugLogger().trace(
        "EdgeGraphBuilder.addSideStep(" + start + "," + end
          + ") sourcePointSet.add(" + start + ") sideStepPointSet.add(" + end
          + ")" );
    }
  }

  public Set<UndirectionalEdge2D> buildUndirectedEdges()
  {

    PlanarGraph graph = tolerantGraph.build();
    EdgeGraphSolverView view =
      new SolverGraphBuilder<Point2D>().buildGraph( graph );

    ClusterSolverOptions options = new DefaultClusterSolverOptions();
    EdgeReversalSolver solver =
      new EdgeReverser<Object, Double>( view, Double.POSITIVE_INFINITY );
    ReversalState state = solver.createState();

    DoubleVector distances = view.getDistances();
    DoubleVector<IDPoint> positions = view.getPositions();

    // With no side steps the solver uses the distances exactly as the view supplies them.
    if ( !sideStepPoints.isEmpty() )
    {
      for ( int i = 0; i < view.getTopology().getEdgeCount(); i++ )
      {
        ComponentGraphEdge edge = view.getTopology().getEdge( i );

        GraphNode source = edge.getSource();
        GraphNode target = edge.getTarget();
        IDPoint beginPoint = positions.get( source.getId() );
        IDPoint endPoint = positions.get( target.getId() );

        // The match uses isSame on either end. For example, an edge of length 2.0 touching a
        // side-step point is costed at 2.001.
        if ( isSideStepPoint( beginPoint ) || isSideStepPoint( endPoint ) )
        {
          // Edges touching a side step point cost slightly more than their length
          distances.set( i, Double.valueOf( beginPoint.distance( endPoint )
            + 0.001 ) );
        }
      }
    }

    solver.solve( distances, options, state );
    // These half edges are the solver's output; filterJunctionEdges narrows them further before
    // they are turned into segments.
    Set<ComponentGraphEdge> halfEdges = state.getHalfEdges();
    halfEdges = filterJunctionEdges( halfEdges, view.getTopology(), positions );

    Set<UndirectionalEdge2D> result = new HashSet<UndirectionalEdge2D>();

    for ( ComponentGraphEdge graphEdge : halfEdges )
    {
      IDPoint beginPoint = positions.get( graphEdge.getSource().getId() );
      IDPoint endPoint = positions.get( graphEdge.getTarget().getId() );
      UndirectionalEdge2D extraEdge =
        new UndirectionalEdge2D( beginPoint, endPoint );
      result.add( extraEdge );
    }
    return result;
  }

  /**
   * Linear scan comparing with isSame against an IDPoint, so each call costs one comparison per
   * side-step point.
   */
  private boolean isSideStepPoint( IDPoint point )
  {
    for ( Point2D sideStepPoint : sideStepPoints )
    {
      if ( sideStepPoint.isSame( point ) )
      {
        return true;
      }
    }
    return false;
  }

  private Set<ComponentGraphEdge> filterJunctionEdges(
    Set<ComponentGraphEdge> halfEdges,
    ComponentGraph graph,
    DoubleVector<IDPoint> positions )
  {

    Set<ComponentGraphEdge> result = new HashSet<ComponentGraphEdge>();
    for ( ComponentGraphEdge graphEdge : halfEdges )
    {
      IDPoint beginPoint = positions.get( graphEdge.getSource().getId() );
      IDPoint endPoint = positions.get( graphEdge.getTarget().getId() );

      ComponentGraphEdge[] edgesAtBegin = graph.getEdgesAt( beginPoint.getID() );
      ComponentGraphEdge[] edgesAtEnd = graph.getEdgesAt( endPoint.getID() );

      // A worked example: a begin point met by two kept half edges scores 2 and passes. A source
      // point met by one scores 1 + 1 = 2 and passes. A non-source point met by only this edge
      // scores 1, so the edge is dropped.
      int numBeginJunction =
        countIntersections( edgesAtBegin, halfEdges )
          + ( isSourcePoint( beginPoint ) ? 1 : 0 );
      int numEndJunction =
        countIntersections( edgesAtEnd, halfEdges )
          + ( isSourcePoint( endPoint ) ? 1 : 0 );

      // Both ends must pass. Counting uses the unfiltered half-edge set, so dropping one edge does
      // not lower the counts used for others.
      if ( numBeginJunction > 1 && numEndJunction > 1 )
      {
        result.add( graphEdge );
      }

    }

    return result;
  }

  private boolean isSourcePoint( IDPoint point )
  {

    for ( Point2D sourcePoint : sourcePoints )
    {
      if ( sourcePoint.isSame( point ) )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The array at a node is turned into a set first, so an edge listed twice at the node is counted
   * once.
   */
  private int countIntersections(
    ComponentGraphEdge[] edgesAtBegin,
    Set<ComponentGraphEdge> halfEdges )
  {
    return Sets.intersection(
      new HashSet<ComponentGraphEdge>( Arrays.asList( edgesAtBegin ) ),
      halfEdges ).size();
  }

}
