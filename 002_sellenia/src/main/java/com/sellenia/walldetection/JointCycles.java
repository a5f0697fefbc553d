/*
 * Holds walls, surface cycles and fragment groups as the EdgeSelectionInput for a
 * WallEdgeSelector. setCycles stores the wall-to-cycle map and the cycle list and adds the map's
 * walls to the wall set. bindEdgeFragmentsToCycles then stores the fragment groups, adds each
 * fragment to every cycle of its edge, and calls prepareFragments on each cycle. setCycles must
 * come before bindEdgeFragmentsToCycles and getSurfaceCycles, which read the map and the list.
 * printWorkspace needs the fragment groups to be set.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class JointCycles implements EdgeSelectionInput
{
    /**
     * The context is only read in the binding loop, through its model field.
     */
    final WallEdgeSelector context;
    /**
     * A set, so walls arriving through setCycles and addWalls merge without duplicates.
     */
    private Set<GraphEdge3> wallSet;
    private Map<GraphEdge3, Set<SurfaceCycle>> wallToCycles;
    private List<SurfaceCycle> cycles;
    private List<FragmentGroup<GraphEdge3>> fragmentGroups;

    JointCycles( WallEdgeSelector context )
    {
        this.context = context;
        wallSet = new HashSet<GraphEdge3>();
    }

    public void setCycles(
            Map<GraphEdge3, Set<SurfaceCycle>> wallToCycles,
            List<SurfaceCycle> cycles )
    {
        this.wallToCycles = wallToCycles;
        this.cycles = cycles;
        wallSet.addAll( wallToCycles.keySet() );
    }

    public void addWalls( Set<GraphEdge3> wallSet )
    {
        this.wallSet.addAll( wallSet );
    }

    public List<GraphEdge3> getWalls()
    {
        // The copy keeps callers from changing the set. Its order follows HashSet iteration, so it
        // can differ between runs.
        return Collections
            .unmodifiableList( new ArrayList<GraphEdge3>( wallSet ) );
    }

    @Override
    public List<SurfaceCycle> getSurfaceCycles()
    {
        // A read-only view, so later changes to the list passed to setCycles still show through
        // here.
        return Collections.unmodifiableList( cycles );
    }

    @Override
    public List<FragmentGroup<GraphEdge3>> getFragmentGroups()
    {
        // Returned as stored, without a wrapper; it stays null until bindEdgeFragmentsToCycles
        // runs.
        return fragmentGroups;
    }

    public void bindEdgeFragmentsToCycles(
        List<FragmentGroup<GraphEdge3>> fragmentGroups )
    {
        this.fragmentGroups = fragmentGroups;
        if ( WallDetectorLogger.getDebugLogger().isDebugEnabled() )
        {
            WallDetectorLogger.getDebugLogger().debug(
                "bindEdgeFragmentsToCycles start" );
        }
        for ( FragmentGroup<GraphEdge3> fragmentGroup : fragmentGroups )
        {
            for ( EdgeFragment fragment : fragmentGroup.getFragments() )
            {
                // The cast assumes every fragment edge is a GraphEdge3. Edges with no entry in the
                // cycle map are skipped.
                GraphEdge3 wallEdge = (GraphEdge3) fragment.getEdge();
                Set<SurfaceCycle> cycles = wallToCycles.get( wallEdge );
                if ( cycles == null )
                {
                    continue;
                }
                for ( SurfaceCycle cycle : cycles )
                {
                    cycle.addFragment( fragment );
                }
            }
        }
        for ( SurfaceCycle cycle : getSurfaceCycles() )
        {
            if ( context.model != null )
            {
            }

            // Runs only after every fragment has been added, so each cycle prepares against its
            // full fragment set.
            cycle.prepareFragments( Optional.empty() );
        }
        if ( WallDetectorLogger.getDebugLogger().isDebugEnabled() )
        {
            WallDetectorLogger.getDebugLogger().debug(
                "bindEdgeFragmentsToCycles done" );
        }

    }

    public boolean printWorkspace( PrintStreamPool printPool )
    {
        PrintStream printer = printPool.getOutput( "room-workspace-cycles" );

        Map<EdgeFragment, FragmentGroup> groupMap = new HashMap<EdgeFragment, FragmentGroup>();
        Map<Edge2D, Set<EdgeFragment>> edgeMap = new HashMap<Edge2D, Set<EdgeFragment>>();

        for ( FragmentGroup<GraphEdge3> fragmentGroup : fragmentGroups )
        {
            // Each record is tagged with a PrintKind ordinal, so reordering that enum changes the
            // codes in the output.
            fragmentGroup.getMergedEdge().printXY( printer,
                    PrintKind.FRAGMENT_GROUP.ordinal() );

            for ( EdgeFragment fragment : fragmentGroup.getFragments() )
            {
                fragment.printXY( printer, PrintKind.FRAGMENT.ordinal() );

                groupMap.put( fragment, fragmentGroup );

                Edge2D edge = fragment.getEdge();
                edge.printXY( printer, PrintKind.EDGE.ordinal() );

                Set<EdgeFragment> fragments = edgeMap.get( edge );
                if ( fragments == null )
                {
                    fragments = new HashSet<EdgeFragment>();
                    edgeMap.put( edge, fragments );
                }
                fragments.add( fragment );
            }
        }

        for ( SurfaceCycle cycle : getSurfaceCycles() )
        {
            // Iterates over a copy of the cycle shape's edge list.
            for ( Edge2D edge : new ArrayList<Edge2D>(
                cycle.getShape().getEdges() ) )
                edge.printXY( printer, PrintKind.CYCLE_EDGE.ordinal() );
        }

        // Returns true on every path that reaches here.
        return true;
    }
}
