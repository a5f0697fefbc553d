/*
 * Computes per-slot signal strength estimates for a discrete topology from the configured signal
 * sources. execute must run first: it stores the services, groups transmitters by floor in lazily
 * built SiteRadioModel instances, then walks every topology slot. For each slot it asks the floor
 * model for each registered quantity's signal strength and feeds accepted values into that slot's
 * QuantitySet. Results are shared through slotResults, floorPropagations and two counts folded
 * from the slot estimators, which the accessors return afterwards, and the static sampleMode
 * chooses how many points per slot are sampled.
 */
package com.sellenia.routing;

import com.sellenia.activity.InstantWorkerQueue;
import com.sellenia.activity.WorkerQueue;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.PropagationService;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.visualization.WLAN_BAND;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PropagationEngine implements PropagationService, LocalizationTask {

    
    /**
     * 0 samples the slot center only, 1 takes ten jittered samples, and 2 takes the center plus
     * five jittered samples when the workspace reports its max cut exceeded; any other value
     * records nothing. Being static, it applies to every engine.
     */
    public static int sampleMode = 2;
    
    boolean initialized = false;
    
    private DiscreteTopology topology;
    private QuantityService quantityService;
    private SignalSourceService signalSourceService;
    /**
     * Handed to every SiteRadioModel built by getFloorPropagation.
     */
    private WorkerQueue workerQueue = new InstantWorkerQueue();
    private CoordinateSystemManager coordinateSystemManager;
    
    protected AntennaGainService antennaGainService; 
 
    public final static Logger log = 
    	Logger.getLogger("com.sellenia.radio");

    
    /**
     * Used by getAirAbsorbtionForFloor when the source has no entry for a floor, or when neither
     * its shape nor an override gives a value.
     */
    double defaultAirAbsorption = 30;
    /**
     * Label to absorption value, consulted when a floor's shape is NaN; replaced by the map handed
     * to execute.
     */
    HashMap airAbsorptionOverrides = new HashMap();
    
	/**
	 * Shared by all engines; the static block sets it to null, and nothing in this class assigns
	 * it again.
	 */
	public static FloorPoint referenceFloorPoint;
	static {
		referenceFloorPoint = null;
		
	}  
    
    /**
     * Floor id to SiteRadioModel, filled lazily by getFloorPropagation and passed into every
     * signal strength call.
     */
    HashMap floorPropagations = new HashMap();
    
    /**
     * One QuantitySet per topology slot, indexed by slot number; null until execute runs.
     */
    private QuantitySet slotResults[];

    /**
     * minimumCount and maximumCount are folded across all slot estimators at the end of execute
     * and returned by getSlotCount and getLinkCount.
     */
    private int minimumCount;
    private int maximumCount;
    private EdgeDataSource edgeDataSource;
    DiscreteTopologyLike airAbsorptionSource;
    
    private ModelServiceInfo modelServiceInfo;

	public PropagationEngine() {
	}
	
	
	@Override
	public void execute(
               final DiscreteTopology topology, 
               final DiscreteTopologyLike airAbsorptionSource, 
               final QuantityService quantityService,                
               final SignalSourceService signalSourceService,               
               final ModelServiceInfo modelServiceInfo, 
               final SingleTaskProgressListener listener,
               final EdgeDataSource edgeDataSource,
               final CoordinateSystemManager coordinateSystemManager,
               final AntennaGainService antennaGainService,               
               final NextGenerationRadioChannelInfoProvider wirelessProvider,
               HashMap airAbsorptionOverrides,
               RandomTable randomSequenceTable
               ) {

	    this.topology = topology;
		this.quantityService = quantityService;
		this.signalSourceService = signalSourceService;
		this.edgeDataSource = edgeDataSource;
		this.coordinateSystemManager = coordinateSystemManager;
		this.antennaGainService = antennaGainService;
		this.modelServiceInfo = modelServiceInfo;
        this.airAbsorptionSource = airAbsorptionSource;
                
		listener.taskStarted();
		long ms1 = System.currentTimeMillis();
		this.airAbsorptionOverrides = airAbsorptionOverrides;
		        
        // A single sampler serves the whole run and is reseeded to a fixed value, so jitter
        // offsets come from one sequence shared by all slots and quantities in loop order.
        RandomSampler randomShifter = new RandomSampler(randomSequenceTable);
        randomShifter.reseed(0x2A);
		
		// Maps band to (channel -> frequency); channel numbers are boxed to Integer both when
		// stored here and when read below, so lookups match.
		HashMap frequencyMap = new HashMap();
        
        NextGenerationRadioChannel supportedChannels[] = wirelessProvider.getSupportedRadioChannels();
        for(int i=0;i<supportedChannels.length;i++) {
            // Null entries in the supported channel array are skipped.
            if (supportedChannels[i] != null) {
                WLAN_BAND band = supportedChannels[i].getBand();
                int channel = supportedChannels[i].getChannel();
               HashMap channelMap = (HashMap)frequencyMap.get(band);
               if (channelMap == null) {
                   channelMap = new HashMap();
                   frequencyMap.put(band, channelMap);
               }
               channelMap.put(channel, wirelessProvider.getFrequency(supportedChannels[i]));               
            }
        }
        
        // create a map to find TransmitPowers
        HashMap rpMap = new HashMap();
        Iterator rpi = signalSourceService.allRadioProperties();
        while(rpi.hasNext()) {
            RadioProperties rp = 
                (RadioProperties)rpi.next();
            // A later entry for the same source id replaces an earlier one.
            rpMap.put(rp.getPhysicalSignalSourceId(), rp);
        }
        
        HashMap cpMap = new HashMap();
        Iterator cpi = 
            signalSourceService.allPhysicalSignalSourceAntennaProperties();
        while(cpi.hasNext()) {
            PhysicalSignalSourceAntennaProperties cp = 
                (PhysicalSignalSourceAntennaProperties)cpi.next();
            cpMap.put(cp.getPhysicalSignalSourceId(), cp);
        }
        
          
        // Each source position is handled on its own; a source with no signal strength quantity is
        // logged and skipped.
        Iterator pssPosIter = 
            signalSourceService.allPhysicalSignalSourcePositions();
        while(pssPosIter.hasNext()) {
            PhysicalSignalSourcePosition ssp = (PhysicalSignalSourcePosition)pssPosIter.next();
            
            QuantityID ssQuantityID =  
                quantityService.getSignalStrengthQuantitySupport().getQuantityByPhysicalSignalSourceId(
                        ssp.getPhysicalSignalSourceId());
            if (ssQuantityID == null) {
                log.error("No quantityID for " + ssp);
                continue;
            }
            
            double pixelsPerMeter = modelServiceInfo.getMapPixelsPerMeter(
                   	ssp.getPosition().getMapId());
            
            RadioProperties rp = (RadioProperties)rpMap.get(
                    ssp.getPhysicalSignalSourceId());               
			
            // Missing radio properties fall back to a transmit power of 0.25.
            if (rp == null) {             	
              log.debug("No RadioProperties for "
                      + "pssid " + ssp + ", using default transmitpower "
                      + 0.25);
			  		rp = new RadioProperties(ssp.getPhysicalSignalSourceId(), 
                            						0.25);
            }
            
			FloorPoint ssPoint = coordinateSystemManager.getFloorPoint(ssp.getPosition(), ssp.getHeight());
			
            // Builds the floor model on first use.
            SiteRadioModel floorz = getFloorPropagation(ssPoint.getFloorId());
           
            PhysicalSignalSourceAntennaProperties cp =
            	(PhysicalSignalSourceAntennaProperties)cpMap.get(ssp.getPhysicalSignalSourceId());
            
            // Without antenna properties, both the antenna and the directed antenna are
            // Antenna3D.NULL.
            Antenna3D antenna = 
                (cp != null) ? antennaGainService.getAntenna(cp.getAntennaTypeId()) : com.sellenia.math.radio.threed.Antenna3D.NULL;
                                                
            // The azimuth is turned into the opposite rotation direction and shifted by 90: 0
            // gives 90, 90 gives 0, 180 gives 270, and any azimuth from 0 to 360 lands in [0,
            // 360).
            Antenna3D directedAntenna = cp != null ? 
                new DirectedAntenna(antenna, cp.getElevation(), 
                (360.0 - cp.getAzimuth() + 90) % 360.0) : com.sellenia.math.radio.threed.Antenna3D.NULL;                                

            int channel = quantityService.getWlanSupport().getQuantityChannel(ssQuantityID.getIdNumber());
            WLAN_BAND band = quantityService.getWlanSupport().getQuantityWlanBand(ssQuantityID.getIdNumber());
            
            // A band with no channel map, or a channel with no frequency, falls back to 2445, so
            // freq is assigned in every branch.
            double freq = Double.NaN;
            HashMap channelMap = (HashMap)frequencyMap.get(band);
            if (channelMap != null) {
                Double frequency = (Double)channelMap.get(channel);
                if (frequency != null)
                    freq = frequency.doubleValue();
                else
                    freq = 2445;				
            } else
                freq = 2445;

            floorz.registerTransmitter(ssQuantityID, ssPoint, rp, directedAntenna, freq, pixelsPerMeter);
					            
			// register on neighbor floors
			long above = coordinateSystemManager.floorAbove(ssPoint.getFloorId());
			long below = coordinateSystemManager.floorBelow(ssPoint.getFloorId());
			if ( above >= 0) {
                getFloorPropagation(above).registerTransmitter(ssQuantityID, ssPoint, rp, directedAntenna, freq, pixelsPerMeter);
				long above2 = coordinateSystemManager.floorAbove(above);
				if (above2 >= 0) {
                    getFloorPropagation(above2).registerTransmitter(ssQuantityID, ssPoint, rp, directedAntenna, freq, pixelsPerMeter);
				}
			}
			if ( below >= 0) {
                getFloorPropagation(below).registerTransmitter(ssQuantityID, ssPoint, rp, directedAntenna, freq, pixelsPerMeter);
				long below2 = coordinateSystemManager.floorBelow(below);
				if (below2 >= 0) {
                	getFloorPropagation(below2).registerTransmitter(ssQuantityID, ssPoint, rp, directedAntenna, freq, pixelsPerMeter);
				}
			}				
        }
        // Sized from the topology so the loop below fills every index.
        slotResults = new QuantitySet[topology.getSlotCount()];
        
        HashSet qids = new HashSet();        
		// Indexed by quantity id number in propagateToSlot to give the quantity's group.
		int quantityGroupMapping[] = quantityService.getQuantityGroupLookupTable();

        
        // One workspace is reused for every slot and quantity; propagateToSlot resets it before
        // each center sample.
        CrossingWorkspace newwork = new CrossingWorkspace();
        for(int i=0;i<slotResults.length;i++) {
            qids.clear();
			// Each slot is projected at height 1.0 to find its floor and its sample point.
			FloorPoint point = coordinateSystemManager.getFloorPoint(this.topology.getSlot(i).getMapPoint(), 1.0);
            // Reads the map directly instead of calling getFloorPropagation, so a floor with no
            // registered transmitter gets no model and its slot an empty QuantitySet.
            SiteRadioModel floorz =             
                (SiteRadioModel)floorPropagations.get(point.getFloorId());
            if (floorz != null) {
                // The first pass collects every quantity registered on the floor, so the
                // QuantitySet is built knowing all of them before any update.
                Iterator regIter = floorz.entries.entrySet().iterator();
                while(regIter.hasNext()) {
                    Map.Entry entry = (Map.Entry)regIter.next();
                    qids.add(entry.getKey());
                }
                slotResults[i] = new QuantitySet(this, i, qids, quantityGroupMapping);                
                
                regIter = floorz.entries.entrySet().iterator();
                while(regIter.hasNext()) {
                    Map.Entry entry = (Map.Entry)regIter.next();
                    QuantityID qid = (QuantityID)entry.getKey();
                     
                    propagateToSlot(qid, i, point, quantityGroupMapping, floorz, randomShifter, newwork);
                }                
                
            } else {
                slotResults[i] = new QuantitySet(this, i, qids, quantityGroupMapping);
            }
            // With 4 slots this reports 0, 25, 50 and 75 percent; completion is signalled by
            // taskCompleted.
            listener.taskProgress(100.0 * i / (slotResults.length));
            
        }
        
        
        minimumCount = 0;
        maximumCount = 0;
        
        // Three full passes in this order: every estimator is cleared before either fold begins,
        // then countAt and limitAt each thread a running value, starting from 0, through all
        // slots.
        for(int i = 0; i<slotResults.length; i++) {        	
        	slotResults[i].estimator.clear();
        }
        for(int i = 0; i<slotResults.length; i++) {
            minimumCount = slotResults[i].estimator.countAt(minimumCount);
        }
        for(int i = 0; i<slotResults.length; i++) {            
            maximumCount = slotResults[i].estimator.limitAt(maximumCount);
        }

        
		listener.taskCompleted();
		long ms2 = System.currentTimeMillis();
		if (log.isDebugEnabled())
			log.debug("init took " + (ms2-ms1) + " ms");        
        
	}
	
    
    /**
     * Adds readings for one quantity at one slot to slotResults. A reading is kept only when it is
     * a number and at least -100, and it is stored with weight 1 under the quantity's id number
     * and its group from quantityMap.
     */
    private void propagateToSlot(QuantityID qid, int slotNumber, FloorPoint point, int quantityMap[], SiteRadioModel floorz, RandomSampler randomShifter, PropagationWorkspace newwork) {
        double ss = Double.NaN;
	    		        
        if (sampleMode == 0) {
            // sample only the slot center
            ss = floorz.getSignalStrength(qid, point, floorPropagations, null);
            if (!Double.isNaN(ss) && ss >= -100)
                slotResults[slotNumber].update(qid.getIdNumber(), quantityMap[qid.getIdNumber()], ss, 1);
        } else if (sampleMode == 1) {
            // use statistical shifting
            for (int sample=0; sample<10; sample++) {
                // Independent Gaussian draws scaled by 0.5 shift x and y, so a draw of 1.2 moves
                // the point by 0.6, while height and floor stay the same.
                double shift = randomShifter.nextGaussian() * 0.5;
                double shift2 = randomShifter.nextGaussian() * 0.5;
                double offsetX = point.getX() + shift;
                double offsetY = point.getY() + shift2;
                ss = 
                    floorz.getSignalStrength(qid, new FloorPoint(offsetX, offsetY, point.getHeight(), point.getFloorId()), 
                            floorPropagations, null);
                if (!Double.isNaN(ss) && ss >= -100)
                    slotResults[slotNumber].update(qid.getIdNumber(), quantityMap[qid.getIdNumber()], ss, 1);
            }
        } else if (sampleMode == 2) {
            // sample the slot center, and the neighbourhood when the max cut was exceeded
            newwork.reset(false);       
            ss = 
                floorz.getSignalStrength(qid, point, floorPropagations, newwork);
            if (!Double.isNaN(ss) && ss >= -100)
                slotResults[slotNumber].update(qid.getIdNumber(), quantityMap[qid.getIdNumber()], ss, 1);
                            
            if (newwork.isMaxCutExceeded()) {
                // statistical sample of the neighbourhood
                for (int sample=0; sample<5; sample++) {
                    double shift = randomShifter.nextGaussian() * 0.5;
                    double shift2 = randomShifter.nextGaussian() * 0.5;
                    double offsetX = point.getX() + shift;
                    double offsetY = point.getY() + shift2;
                        ss = 
                            floorz.getSignalStrength(qid, new FloorPoint(offsetX, offsetY, point.getHeight(), point.getFloorId()), 
                                    floorPropagations, null);
                        if (!Double.isNaN(ss) && ss >= -100)
                            slotResults[slotNumber].update(qid.getIdNumber(), quantityMap[qid.getIdNumber()], ss, 1);
                }    
            }
        }
        
    }
	
	/**
	 * Returns the cached model for a floor or builds one. When execute was given an edge source,
	 * the new model gets its edge info and that floor's edge polygons; without one the model is
	 * built without them.
	 */
	public SiteRadioModel getFloorPropagation(long floor) {		   
		SiteRadioModel floorz =             
			(SiteRadioModel)floorPropagations.get(floor);
		if (floorz == null) {
            if (edgeDataSource != null) {
                floorz = new SiteRadioModel(this, floor, 
        			        coordinateSystemManager, workerQueue, edgeDataSource.getEdgeInfoProvider(),
            			    edgeDataSource.getEdgePolygonProvider(floor));
            } else {
                floorz = new SiteRadioModel(this, floor, 
                                coordinateSystemManager, workerQueue);
            }
			floorPropagations.put(floor, floorz);
		}
		return floorz;
	}
	
	/**
	 * Looks the floor id up in airAbsorptionSource: a found entry's shape wins unless it is NaN,
	 * then the override for its label, then defaultAirAbsorption. For example, shape NaN with an
	 * override of 12.5 gives 12.5, no override gives 30, and no entry at all gives 30.
	 */
	public double getAirAbsorbtionForFloor(long floorId) {
		ModelParameters slot = this.airAbsorptionSource.findByTime(floorId);

		Double aa = defaultAirAbsorption;
		if (slot != null) {
		    aa = slot.getShape();
		    if (Double.isNaN(aa.doubleValue())) {
		        aa = (Double)airAbsorptionOverrides.get(slot.getLabel());
		    }
		    if (aa == null)
		        aa = defaultAirAbsorption;
		}
		if (aa != null)
        	return aa.doubleValue();
        else
            return Double.NaN;
	}

	/**
	 * Quantity ids of the QuantitySet built for that slot; valid only after execute.
	 */
	@Override
	public QuantityID[] getSlotQuantityIds(int slotNumber) {
		
		return slotResults[slotNumber].quantityIds;
		
	}
	@Override
	public DiscreteTopology getTopology() {
		
		return this.topology;
	}


	/**
	 * weightAt, valueAt and costBetween each return 1 for every argument.
	 */
	@Override
	public double weightAt(int i) {
		
		return 1;
	}

	@Override
	public double valueAt(int i) {
		
		return 1;
	}

	@Override
	public double costBetween(int i, int entryPoint) {
		
		return 1;
	}
    
    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }

		
	/**
	 * Returns maximumCount from the limitAt fold in execute, or 0 before execute.
	 */
	@Override
	public int getLinkCount() {		
		return maximumCount;
	}

	/**
	 * Returns minimumCount from the countAt fold in execute, or 0 before execute.
	 */
	@Override
	public int getSlotCount() {		
		return minimumCount;
	}

	/**
	 * The argument indexes slotResults, and the result is that slot's estimator.
	 */
	@Override
	public SlotQuantityModel getFloor(int sourceId) {
		return slotResults[sourceId].estimator;
	}
	
	/**
	 * Wraps the antenna with an elevation and an absolute angle, the same wrapper execute builds
	 * from a converted azimuth.
	 */
	public com.sellenia.math.radio.threed.Antenna3D createRotatedAntenna(com.sellenia.math.radio.threed.Antenna3D original, double elevation, double absoluteDegrees) {
	    return new DirectedAntenna(original, elevation, absoluteDegrees);
	}
    
    /**
     * Each call returns a new workspace with the given flags.
     */
    public PropagationWorkspace createPropagationWorkspace(boolean keepSnap, boolean detailed) {
        return new CrossingWorkspace(keepSnap, detailed);
    }    
  
}
