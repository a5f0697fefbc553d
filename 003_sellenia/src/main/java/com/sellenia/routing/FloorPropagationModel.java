package com.sellenia.routing;

import com.sellenia.activity.WorkerQueue;
import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.plane.EdgeInfoProvider;
import com.sellenia.plane.EdgePolygonProvider;
import com.sellenia.plane.imp.DefaultEdgeInfoProvider;
import com.sellenia.plane.imp.DefaultEdgePolygonProvider;
import com.sellenia.plane.imp.DefaultListenablePlaneGraph;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Propagation model for one floor, holding one receiver record per profile and pricing paths that
 * start or end on other floors.
 */
class FloorPropagationModel {
    // The floor this model represents.
    long floorId;
    // Queue handed to the edge polygon provider.
    WorkerQueue workQueue;
    // Map geometry for this floor.
    DefaultListenablePlaneGraph planeGraph;
    EdgeInfoProvider edgeInfoProvider;
    EdgePolygonProvider edgePolygonProvider;
    // All the receivers on the floor.
    HashMap receivers;
    // For converting points to the model
    private CoordinateSystemManager coordinateSystem;
    // Edge of the last examined path segment.
    Edge scratchEdge;
    // Workspace for operations.
    private CoordinateSystemWorkspace workspace;
    
    final FloorRadioMap owner;
    
    public FloorPropagationModel(
        FloorRadioMap owner,
        long floorId,
        CoordinateSystemManager coordinateSystem,
        WorkerQueue workQueue)
    {
    	this.owner = owner;
        planeGraph = new DefaultListenablePlaneGraph();
        this.edgeInfoProvider = new DefaultEdgeInfoProvider();
        this.edgePolygonProvider = new DefaultEdgePolygonProvider(planeGraph , edgeInfoProvider , this.workQueue);
        
        receivers = new HashMap();
        scratchEdge = new Edge(new Point(0.0, 0.0), new Point(0.0, 0.0));
        this.floorId = floorId;
        this.workQueue  = workQueue;
        this.coordinateSystem = coordinateSystem;

        // Without a coordinate system the workspace stays null and no distances can be measured.
        if (coordinateSystem != null) {
            workspace = coordinateSystem.createWorkspace();
        }
        
        // The providers this model keeps are the ones built here, with the workQueue argument.
        edgeInfoProvider = new DefaultEdgeInfoProvider();
        edgePolygonProvider = new DefaultEdgePolygonProvider(planeGraph , edgeInfoProvider, workQueue);
    }

    public FloorPropagationModel(
        FloorRadioMap owner,
        long floorId,
        CoordinateSystemManager coordinateSystem,
        WorkerQueue workQueue,
        EdgeInfoProvider edgeInfoProvider,
        EdgePolygonProvider edgePolygonProvider)
    {
    	this.owner = owner;
        planeGraph = new DefaultListenablePlaneGraph();
        this.edgeInfoProvider = new DefaultEdgeInfoProvider();
        this.edgePolygonProvider = new DefaultEdgePolygonProvider(this.planeGraph , this.edgeInfoProvider , this.workQueue);
        
        receivers = new HashMap();
        scratchEdge = new Edge(new Point(0.0, 0.0), new Point(0.0, 0.0));
        this.floorId = floorId;
        this.coordinateSystem = coordinateSystem;
        if (coordinateSystem != null) {
            workspace = coordinateSystem.createWorkspace();
        }
        
        this.workQueue  = workQueue;
        // The caller's providers replace the defaults built above, even when the arguments are
        // null.
        this.edgeInfoProvider = edgeInfoProvider;
        this.edgePolygonProvider = edgePolygonProvider;
    }

    
    /**
     * Compute the signal strength for a receiver at a point.
     * Signals below -120 dBm are reported as NaN.
     */
    public double computeSignalStrength(
        int profile,
        FloorPoint point,
        HashMap floors , final PropagationWorkspace workspace)
    {
        // look up the receiver
        LocationRecord rec = (LocationRecord) receivers.get(profile);
        // A profile with no stored receiver gives NaN.
        if (rec == null) {
            return Double.NaN;
        }
        // Distance stays -1 without a coordinate system, so cross-floor paths then return NaN
        // below.
        double distance = -1;

        // get the distance between the points
        if (coordinateSystem != null) {
            distance = coordinateSystem.getDistance( rec.point , point);
        }

        double signal;
        // On the same floor only the receiver's own wall model is used, at height 0.
        if (rec.point.getFloorId() == floorId) {
            // If the points are on the same floor, then we
            // can compute the loss along path.

            signal = rec.state.computeLoss(point.getPoint(), 0.0 , workspace);
            // -120 dBm is the floor for every result; anything weaker becomes NaN.
            if (signal < -120.0) {
                return Double.NaN;
            }
            return signal;
        }

        if (distance < 0) {
            return Double.NaN;
        }

        // the points are on different floors
        // we first need to compute the xy plane angle from the points to each other
        double rxy = Geometry.distance(rec.point.getX(), rec.point.getY(), point.getX(), point.getY());
        // a is the horizontal share of the 3D distance. Example: rxy 4 and distance 5 give a 0.8,
        // so sinValue is 0.8 and cosValue is 0.6.
        double a = (rxy / distance);
        double angle = Math.acos(a);
        double angle2 = Math.PI / 2 - angle;

        // T =T' / cos(angle) where T' is the value computed for a shortest distance between points which lie on a same plane
        double sinValue = Math.cos(angle);
        double cosValue = Math.cos(angle2);

        // First compute the straight line signal strength.
        signal = rec.state.getPropagation().getReceivedSignalStrength(distance, 0, 0);

        if (signal < -120.0) {
            return Double.NaN;
        }
            
        // get an iterator giving the path between
        // the two points.
        Iterator iterator =
            coordinateSystem.getFloorEdges(rec.point, point , this.workspace);
        

        // -1 means the first segment crosses no floor; floor loss is charged only between
        // consecutive segments.
        long lastFloor = -1;
        while (iterator.hasNext()) {
            // get next path element
            FloorEdge segment = (FloorEdge) iterator.next();

            if (lastFloor >= 0) {
                // Floor absorption is on unless a workspace turns it off.
                boolean absorbed = true;
                
                if (workspace != null) {
                    if (workspace.isFloorAbsorbtionEnabled() == false) {
                        absorbed = false;
                    }
                }
                        
                long determinedFloorId;
                if (  absorbed ) {
                    // we determine if the floor crossed is above or below the current position
                    determinedFloorId = lastFloor;
                    if( coordinateSystem.floorAbove( lastFloor ) == segment.getFloorId() ) {
                        determinedFloorId = segment.getFloorId();
                    }
                  
                    final double floorThicknessInMeter = coordinateSystem.getFloorThickness( determinedFloorId );
                    final double attenuationPerMeter = coordinateSystem.getFloorAttenuation( determinedFloorId );
                    
                    // Thickness over cosValue is the slanted path through the slab. Example: 0.3 m
                    // at cosValue 0.6 is 0.5 m, and at 20 per meter gives 10.
                    final double decreaseOfSignalStrength = attenuationPerMeter * (floorThicknessInMeter  / cosValue);
                    signal -= decreaseOfSignalStrength;
                    
                    if( workspace != null ) {
                        workspace.incCrossedFloorCount( determinedFloorId , attenuationPerMeter , floorThicknessInMeter  / cosValue);
                    }
                }

                // Checked after each floor so a path already below the cutoff stops early.
                if (signal < -120.0) {
                    return Double.NaN;
                }
            }

            // only check for walls if have a nonzero angle
            if (angle2 > 0) {

                // see if the segment is on the same floor as we are
                final FloorPropagationModel floor;
                if (segment.getFloorId() == floorId) {
                    floor = this;
                } else {
                    // get the propagation model on the other floor
                    floor = (FloorPropagationModel) floors.get(
                            Long.valueOf(segment.getFloorId()));
                }
                // The segment's floor must have a model in floors, keyed by Long, and a record for
                // this profile; both are dereferenced unchecked.
                final LocationRecord otherRecord = (LocationRecord) floor.receivers.get(profile);

                scratchEdge = new Edge(
                		new Point(
                				segment.getX1(), 
                				segment.getY1() ) , 
                				new Point(segment.getX2(), 
                				segment.getY2() 
                		));

                // wall loss along the segment, scaled by the path angle
                double decrease = otherRecord.state.computeEdgeLoss(
                		scratchEdge, 
                		(signal - (-120.0)) , 
                		workspace);
                // A NaN wall loss makes the whole result NaN.
                if (Double.isNaN(decrease)) {
                    return Double.NaN;
                }
                // Dividing by the horizontal share stretches the wall loss to the slanted path.
                // Example: 6 over 0.8 is 7.5.
                signal -= (decrease / sinValue);
            }

            // Remembered so the next segment can tell whether a floor was crossed.
            lastFloor = segment.getFloorId();
        }
        if (signal >= -120.0) {
            return signal;
        }
        return Double.NaN;
    }

    /**
     * Creates the wall attenuation model for a receiver and stores it under the given profile.
     */
    public void addReceiver(
        int profile,
        FloorPoint position,
        RadioProperties props,
        Antenna3D transmitterAntenna,
        double frequency,
        double factor)
    {
        // The wall model is anchored at the receiver's 2D position; height is set separately
        // below.
        AngularWallAttenuation w = new AngularWallAttenuation(new Point(position.getX(), position.getY()) , this.edgePolygonProvider , this.edgeInfoProvider );

        RadioSignalPropagation3D propagation = new RadioSignalPropagation3D();
        
        // extract parameters from owner
        ModelParameters parameters = owner.profileSource.findByTime( position.getFloorId() );
        
        // Absorption falls back from the profile's shape, to channelMap by label, to the owner
        // default.
        Double absorption = owner.defaultAttenuation;
          
        if( parameters != null ) {
            
            // get the appropriate model absorbtion value
            absorption = parameters.getShape();
            
            // A NaN shape means the profile sets no value.
            if( absorption.isNaN() ) {
                absorption  = (Double) owner.channelMap.get( parameters.getLabel() );
            }
            
            if (absorption == null) {
                absorption = owner.defaultAttenuation;
            }
        }
        

        propagation.setAirAbsorption( absorption );

        // The factor is inverted: 2 gives 0.5, and 0 gives infinity.
        w.setDistanceFactor(1 / factor);
        w.setPropagation(propagation);
        w.setTransmitterHeight(position.getHeight());
        // Example: a transmit power of 100 is set as 0.1.
        w.setTransmitPower(props.getTransmitPower() / 1000.0);
        w.setTransmitterAntenna(transmitterAntenna);
        w.setFrequency(frequency);

        LocationRecord state =
            new LocationRecord(
                profile,
                position,
                w);
        // Adding the same profile again replaces the earlier record.
        receivers.put(profile, state);
    }

}
