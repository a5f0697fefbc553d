/*
 * Feeds each weighted particle of a tracking filter into a positioning-state analyzer. For each
 * particle it passes on the believed weight, the map position with a grid offset, and a summary of
 * how the particle's ancestry moved between contexts and maps within the analyzer's time window.
 * accept resolves the particle's point from the owner's topology and search grids and may record
 * the weight against the particle's slot. It then walks parent links back through time, turning
 * each step into birth, stay, exit, enter or start-of-history events, and it accepts every
 * particle.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.IntLookup;
import com.sellenia.positioning.system.PositioningStateAnalyzer;

class HypothesisAnalyzer implements ElementFilter{

        final EstimationSession model;
        final IntLookup markLookup;
        final DoubleLookup valueLookup;
        final PositioningStateAnalyzer analyzer;
        final SampleHistory clock;

        final TrackingAlgorithm owner;


        HypothesisAnalyzer(TrackingAlgorithm owner,
                           EstimationSession model,
                           IntLookup markLookup,
                           DoubleLookup valueLookup,
                           PositioningStateAnalyzer analyzer,
                           SampleHistory clock){

            this.owner=owner;
            this.model = model;
            this.markLookup = markLookup;
            this.valueLookup = valueLookup;
            this.analyzer = analyzer;
            this.clock = clock;


        }

        @Override
        public boolean accept(PathNode particle) {
            double weight = model.getBelief(particle);


            Object loc = null;
            TaggedMapPoint particlePoint ;

            double xOffset = Double.NaN;
            double yOffset = Double.NaN;


            // Rail particles take their point from node store x at index y, and the clamped grid
            // offset is projected onto the rail direction vector and divided by 100. Other
            // particles are route states whose grid gives separate x and y offsets. A negative
            // index leaves both offsets NaN.
            if ( particle instanceof RailLocation ){
                RailLocation railLocation = (RailLocation)particle;
                NodeStore edge = owner.topologyLike.getAt( railLocation.x );
                particlePoint = edge.getPoint(railLocation.y);
                SearchGrid grid = owner.searchGrids[ particle.getOffset() ];
                short snapshotIndex = ((RailLocation) particle).slotIndex;
                double [] directionVector = owner.topology.getRailDirectionVector( ((RailLocation) particle).x);
                if ( snapshotIndex >= 0 ){
                    double offset = grid.getXOffsetClamped( snapshotIndex);
                    xOffset =(offset * directionVector[ 0 ]) / 100.0;
                    yOffset =(offset * directionVector[ 1 ]) / 100.0;
                }
            }
            else{
                RouteNodeState nds = (RouteNodeState)particle;
                SlotInfo lookup = owner.topologyLike.getZone(nds.fromSlotId);
                particlePoint = lookup.getTopologyAt( nds.toSlotId, nds.contextId);
                SearchGrid grid = owner.searchGrids[ ((RouteNodeState) particle).getOffset()];

                short snapshotIndex = ((RouteNodeState)particle).segmentIndex;
                if ( snapshotIndex >=0 ){
                    xOffset = grid.getXOffset( snapshotIndex ) / 100;
                    yOffset = grid.getYOffset( snapshotIndex ) / 100;
                }
            }


            // The weight is recorded only for slots that carry a mark and map to a non-negative
            // value index.
            if ( markLookup.hasMark( particle.getSlot() ) ){
                int hidx = markLookup.lookupValue( particle.getSlot() );
                if ( hidx >= 0 )
                    valueLookup.updateValue( hidx, weight );
            }

            analyzer.analyzeHypothesis(particlePoint,xOffset,yOffset,weight);

            // walk back through the history within the analysis time window

            long timeWindow = analyzer.getAnalysisTimeWindow();

            // A window of zero or less skips the history walk entirely.
            if ( timeWindow > 0 ){

                long windowStartTime = clock.getTimestamp( particle.getMark( ) ) - timeWindow;

                PathNode deepNode = particle;

                // The walk stops at the root or at the first ancestor at or before the window
                // start; a node whose context id is -1 reports nothing, but the walk continues
                // through it.
                while( deepNode != null){
                    PathNode node = deepNode.getParent();

                    long mark = clock.getTimestamp( deepNode.getMark() );
                    if ( mark <= windowStartTime ){

                        break;
                    }


                    long contextId = owner.topology.getContextIdForParticle( deepNode);
                    if ( contextId != -1 ){
                        long mapId = owner.topology.getMapIdForParticle(deepNode);

                        // Depth 1 is reported as a birth in the node's context and map.
                        if ( deepNode.getDepth() == 1 ){
                            analyzer.analyzeBornInContext(contextId, mark, weight);
                            analyzer.analyzeBornInMap(mapId, mark, weight);
                        }
                        else if ( node != null ){
                            long parent_contextId = owner.topology.getContextIdForParticle(node);
                            if ( parent_contextId != -1 ){

                                long parent_mapId = owner.topology.getMapIdForParticle(node);



                                long parent_mark = clock.getTimestamp( node.getMark( ) );
                                // The fraction of the step from parent to node that lies inside
                                // the window: with mark 100, parent mark 40 and window start 70,
                                // the portion is 30/60 = 0.5. A parent exactly at the window start
                                // keeps 1.0.
                                double portionOfWeight = 1.0;

                                if ( parent_mark < windowStartTime ){
                                    portionOfWeight = (double)(mark - windowStartTime) / (mark - parent_mark);
                                }


                                if ( contextId == parent_contextId ){
                                    analyzer.analyzeContextStay( contextId, parent_mark, mark, weight*portionOfWeight );
                                    analyzer.analyzeMapStay( mapId, parent_mark, mark, weight*portionOfWeight );
                                }
                                else{
                                    // Halving each time before adding keeps the sum from
                                    // overflowing a long; with two odd times such as 101 and 41
                                    // the midpoint comes out as 70, one below the exact mean.
                                    long meanMark = (mark/2 + parent_mark/2);

                                    analyzer.analyzeContextExit( parent_contextId, meanMark, weight );
                                    analyzer.analyzeContextEnter( contextId, meanMark, weight );

                                    // The change is placed at the midpoint, with the parent's half
                                    // going to the old context. Above 0.5, part of that half lies
                                    // in the window: at 0.75 the old context gets weight*0.5 and
                                    // the new one full weight. At or below 0.5, only the new half
                                    // counts, scaled by portion*2.
                                    if ( portionOfWeight > 0.5 ){
                                        analyzer.analyzeContextStay( parent_contextId, parent_mark, meanMark, weight*(portionOfWeight-0.5)*2.0 );
                                        analyzer.analyzeContextStay( contextId, meanMark, mark, weight );
                                    }
                                    else{
                                        analyzer.analyzeContextStay( contextId, meanMark, mark, weight*portionOfWeight*2.0 );
                                    }


                                    if ( mapId == parent_mapId ){
                                        analyzer.analyzeMapStay( mapId, parent_mark, mark, weight*portionOfWeight );
                                    }
                                    else{
                                        analyzer.analyzeMapExit( parent_mapId, meanMark, weight );
                                        analyzer.analyzeMapEnter( mapId, meanMark, weight );

                                        if ( portionOfWeight > 0.5 ){
                                            analyzer.analyzeMapStay( parent_mapId, parent_mark, meanMark, weight*(portionOfWeight-0.5)*2.0 );
                                            analyzer.analyzeMapStay( mapId, meanMark, mark, weight );
                                        }
                                        else{
                                            analyzer.analyzeMapStay( mapId, meanMark, mark, weight*portionOfWeight*2.0 );
                                        }


                                    }
                                }

                            }
                        }
                        else{
                            // A node with a valid context, no parent and a depth other than 1 is
                            // reported as the start of the recorded history.
                            analyzer.analyzeStartOfHistory(mapId, contextId, mark, weight);

                        }
                    }
                    deepNode = node;
                }



            }





            return true;
        }
    }
