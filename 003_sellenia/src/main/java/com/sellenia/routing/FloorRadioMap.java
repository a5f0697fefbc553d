/*
 * Builds one propagation model per floor and registers every slot of a discrete topology as a
 * receiver, then predicts signals by finding the model for a point's floor. The constructor walks
 * the slots, converts each map point to a floor point, and adds the receiver to its own floor's
 * model, plus up to two floors above and two below when a coordinate system is available.
 * getOrCreateFloor lazily fills the floorModels map keyed by floor id. predictSignal reads that
 * map and also passes it to the model so one floor can consult the others. Every model shares the
 * single worker queue held here.
 */
package com.sellenia.routing;

import com.sellenia.activity.InstantWorkerQueue;
import com.sellenia.activity.WorkerQueue;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.visualization.WLAN_BAND;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class FloorRadioMap {



    /**
     * One queue instance is handed to every floor model created by getOrCreateFloor.
     */
    private WorkerQueue queue = new InstantWorkerQueue();
    private CoordinateSystemManager coordinates;


    public static final Logger logger = Logger.getLogger("com.sellenia.radio");

    double defaultAttenuation = 30.0;


    HashMap channelMap = new HashMap();

    public static FloorPoint sharedFloorPoint = null;








    /**
     * Floor id to FloorPropagationModel; filled only through getOrCreateFloor and read by
     * predictSignal.
     */
    HashMap floorModels = new HashMap();

    /**
     * When null, floor models are built without edge information or edge polygons.
     */
    private EdgeDataSource locator;
    DiscreteTopologyLike profileSource;


    public FloorRadioMap(DiscreteTopology dt,
                         DiscreteTopologyLike profileSource,
                         ModelServiceInfo modelInfo,
                         SingleTaskProgressListener listener,
                         EdgeDataSource locator,
                         CoordinateSystemManager coordinates,
                         NextGenerationRadioChannelInfoProvider nextGen,
                         HashMap channelMap,
                         RadioProperties parameters){




        this.locator = locator;
        this.coordinates = coordinates;
        this.profileSource = profileSource;

        // taskCompleted is called only after every slot has been registered; an exception in
        // between leaves the listener started but never completed.
        listener.taskStarted();

        this.channelMap=channelMap;

        HashMap bands = new HashMap();

        NextGenerationRadioChannel[] apChannels = nextGen.getSupportedRadioChannels( );

        // Groups the supported channels by band: each band gets its own channel-to-frequency map,
        // created the first time a channel of that band appears, and null entries in the channel
        // array are skipped.
        for ( int i=0; i  < apChannels.length; i++ ){
            if ( apChannels[i]  != null ){
                WLAN_BAND band = apChannels[i] .getBand( );
                int channel = apChannels[i] .getChannel( );
                HashMap channels = (HashMap)bands.get( band );
                if ( channels == null ){
                    channels = new HashMap();
                    bands.put( band, channels );
                }
                channels.put(  channel, nextGen.getFrequency( apChannels[i]) );
            }
        }

        for ( int i=0; i < dt.getSlotCount( ); i++ ){
            Slot slot = dt.getSlot( i );

            // Pixel scale is looked up per slot from the map the slot lies on.
            double pixelsPerMeter = modelInfo.getMapPixelsPerMeter( slot.getMapPoint( ).getMapId( ) );

            MapPoint p = slot.getMapPoint();

            // Without a coordinate system the floor point keeps the map point's x, y and map id
            // and uses height 1.0.
            FloorPoint floorPoint = coordinates!=null?
                                            coordinates.getFloorPoint(p,1.0):
                                            new FloorPoint(p.getX(),p.getY(),1.0,p.getMapId());


            FloorPropagationModel model = getOrCreateFloor( floorPoint.getFloorId( ) );

                                           // Every receiver is registered at the fixed frequency
                                           // 2445.0, whatever channel frequencies were gathered
                                           // above.
                                           double frequency =2445.0;
                                           model.addReceiver(
                                                   slot.getID( ),
                                                   floorPoint,
                                                    parameters,
                                                   null,
                                                   frequency,
                                                   pixelsPerMeter

               );

            // also register the receiver on up to two floors above and below
            if ( coordinates != null){
                // A negative result from floorAbove or floorBelow means there is no such floor,
                // and the second floor in each direction is looked up only when the first exists.
                // Each extra floor receives the same floorPoint, so its coordinates still refer to
                // the slot's own floor.
                long upFloor = coordinates.floorAbove( floorPoint.getFloorId() );
                long downFloor = coordinates.floorBelow( floorPoint.getFloorId() );



                if ( upFloor >= 0 ){

                    model = getOrCreateFloor( upFloor );

                    model.addReceiver(
                                                                       slot.getID( ),
                                                                       floorPoint,
                                                                        parameters,
                                                                       null,
                                                                       frequency,
                                                                       pixelsPerMeter

                                   );


                    long upUpFloor = coordinates.floorAbove( upFloor );

                    if ( upUpFloor >= 0 ){
                        model = getOrCreateFloor( upUpFloor );

                        model.addReceiver(
                                                                           slot.getID( ),
                                                                           floorPoint,
                                                                            parameters,
                                                                           null,
                                                                           frequency,
                                                                           pixelsPerMeter

                                       );
                    }

                }


                if ( downFloor >= 0 ){

                    model = getOrCreateFloor( downFloor );

                    model.addReceiver(
                                                                       slot.getID( ),
                                                                       floorPoint,
                                                                        parameters,
                                                                       null,
                                                                       frequency,
                                                                       pixelsPerMeter

                                   );


                    long downDownFloor = coordinates.floorBelow( downFloor );

                    if ( downDownFloor >= 0 ){
                        model = getOrCreateFloor( downDownFloor );

                        model.addReceiver(
                                                                           slot.getID( ),
                                                                           floorPoint,
                                                                            parameters,
                                                                           null,
                                                                           frequency,
                                                                           pixelsPerMeter

                                       );
                    }

                }
            }

        }


        listener.taskCompleted();

    }


    public double predictSignal(int slotId,
                                MapPoint point,
                                double height,
                                PropagationWorkspace workspace){

        // The fallback ignores the height argument and always uses 1.0, matching the fallback used
        // when receivers were registered.
        FloorPoint floorPoint = coordinates!=null?
                                    coordinates.getFloorPoint( point, height):
                                    new FloorPoint(point.getX(),point.getY(),1.0,point.getMapId());

        // look up the model for the floor of this particular point
        FloorPropagationModel propModel= ( FloorPropagationModel )floorModels.get( floorPoint.getFloorId( ) );

        // A floor with no registered receivers has no model, so the prediction is NaN rather than
        // a signal strength; callers must test with Double.isNaN.
        if ( propModel != null )
            return propModel.computeSignalStrength( slotId,floorPoint,floorModels,workspace);

        return Double.NaN;


    }




    /**
     * Returns the cached model for the floor, creating and storing it on first request so that
     * repeated calls for the same id share one model. With a locator, the new model also gets the
     * locator's edge info provider and the edge polygons for that floor.
     */
    private FloorPropagationModel getOrCreateFloor( long floorId ){
        FloorPropagationModel model = ( FloorPropagationModel )floorModels.get( floorId);
        if ( model == null ){

            if ( locator != null ){
                model = new FloorPropagationModel(
                                    this,
                                    floorId,
                                    coordinates,
                                    this.queue,
                                    locator.getEdgeInfoProvider(),
                                    locator.getEdgePolygonProvider( floorId));
            }
            else{
                model = new FloorPropagationModel(this,floorId,coordinates,queue);
            }

            floorModels.put( floorId, model );
        }
        return model;


    }


}
