/*
 * Computes simulated signal-strength samples for every slot of a discrete topology from each
 * signal source's position, radio and antenna properties. execute gathers lookup tables, queues
 * one work item per source with a known quantity id, runs PropagationWorker threads over the
 * shared queue, and waits for all of them before finishing the per-slot QuantityIndex collectors
 * and folding their totals. computeMeasurement builds the wall-absorption propagation for one
 * source point, and applyPropagation turns a projection's cached entries into samples for each
 * slot. The totals, per-slot accumulators and quantity ids are filled only once execute has
 * returned.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.PropagationService;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.visualization.WLAN_BAND;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class PropagationCalculator implements 
        PropagationService, LocalizationTask, MeasurementFunction {

    /**
     * Selects the sampling scheme in samplePropagation for all instances at once: 0 samples the
     * single point, 1 samples ten jittered points, 2 samples the single point plus five jittered
     * points when the max cut was exceeded; any other value adds no samples.
     */
    public static int mode = 2; 
    private DiscreteTopology topology;
    
    QuantityService quantityService;
    protected AntennaGainService antennaGainService;
    public static final Logger log = Logger.getLogger("com.sellenia.radio");

    /**
     * Maps a floor label to its air absorption for floors whose parameters give NaN; execute
     * replaces this map with the caller's map.
     */
    private HashMap airAbsorptionCache = new HashMap();
    /**
     * A positive value overrides the processor count as the number of worker threads; zero or a
     * negative value uses one thread per available processor.
     */
    private int threadCount;
    
    /**
     * One collector per topology slot, indexed by slot index, created fresh in each execute call.
     */
    private QuantityIndex[] slotCalculators;
    
    /**
     * Sum of the per-slot counts, reported by getSlotCount; reset and rebuilt at the end of
     * execute.
     */
    private int total;
    
    /**
     * Running value folded through limitAt over all slots, reported by getLinkCount.
     */
    private int secondaryTotal;
    
    /**
     * Looked up by floor id to get the per-floor parameters that supply air absorption.
     */
    private DiscreteTopologyLike floorModels;
    
    /**
     * Indexed by a quantity's id number to get the group passed along with each sample.
     */
    private int[] quantityGroupLookup;
   
    private CoordinateSystemManager coordinateSystem;
    
    /**
     * calculate propagation for every tx.
     */
    @Override
    public void execute(
            DiscreteTopology topology, 
            DiscreteTopologyLike zoneCollection,
            QuantityService quantityService,
            SignalSourceService sigSources,
            ModelServiceInfo infoProvider,
            SingleTaskProgressListener monitor,
            EdgeDataSource edgeDataSource,
            CoordinateSystemManager coordinateSystem,
            AntennaGainService antennaGainService, 
            NextGenerationRadioChannelInfoProvider infoProvider2,
            HashMap airAbsorptionCache,
            RandomTable randomTable) {
        
        // The fields are set before any worker starts, so every method reachable through this
        // instance sees the collaborators of the current run.
        this.topology = topology;
        this.quantityService = quantityService;
        
        this.antennaGainService = antennaGainService;
        
        this.floorModels = zoneCollection;
        this.coordinateSystem = coordinateSystem;
        
        monitor.taskStarted();
        long now = System.currentTimeMillis();
        this.airAbsorptionCache = airAbsorptionCache;
        
        //the work item queue.
        LinkedBlockingQueue<QuantitySourcePair> sources = 
            new LinkedBlockingQueue<QuantitySourcePair>();
        
        // Band to channel to frequency table built from the supported channels; null channel
        // entries are skipped, and a later duplicate band and channel pair overwrites the earlier
        // frequency.
        Map<WLAN_BAND, Map<Integer, Double>> wlanToFrequency = 
            new HashMap<WLAN_BAND, Map<Integer, Double>>();
        
        // Radio properties keyed by physical source id; if two share an id, the last one from the
        // iterator wins.
        Map<Object, RadioProperties> radioProperties = 
            new HashMap<Object, RadioProperties>();
        
        for (Iterator<?> i = sigSources.allRadioProperties(); 
             i.hasNext(); 
            ) {
            RadioProperties radio = (RadioProperties) i.next();
            radioProperties.put(radio.getPhysicalSignalSourceId(), radio);
        }
        
        NextGenerationRadioChannel[] supportedRadioChannels = 
             infoProvider2.getSupportedRadioChannels();
        
        for (int i = 0; i < supportedRadioChannels.length; i++) {
            WLAN_BAND band;
            int channel;
            
            if (supportedRadioChannels[i] == null) {
                continue;
            } 
            
            band = supportedRadioChannels[i].getBand();
            channel = supportedRadioChannels[i].getChannel();
            Map<Integer, Double> channelMap = 
                wlanToFrequency.get(band);
            
            if (channelMap == null) {
                channelMap = new HashMap<Integer, Double>();
                wlanToFrequency.put(band, channelMap);
            } 
            
            channelMap.put(channel, infoProvider2.getFrequency(
                    supportedRadioChannels[i]));
        }

        
        Map<Object, PhysicalSignalSourceAntennaProperties> 
              antennaProperties = new 
              HashMap<Object, PhysicalSignalSourceAntennaProperties>();

        for (Iterator<?> i = sigSources.allPhysicalSignalSourceAntennaProperties(); 
             i.hasNext(); 
            ) {
            PhysicalSignalSourceAntennaProperties p = 
                (PhysicalSignalSourceAntennaProperties) i.next();
            antennaProperties.put(p.getPhysicalSignalSourceId(), p);
        }
        
        Iterator<Map.Entry<WLAN_BAND, Map<Integer, Double>>> wlanIter = 
          wlanToFrequency.entrySet().iterator();
        
        for ( ; wlanIter.hasNext(); 
            ) {
            Map.Entry<WLAN_BAND, Map<Integer, Double>> entry = wlanIter.next();
            // Replacing the value of an existing key is not a structural change to a HashMap, so
            // this loop does not trigger a ConcurrentModificationException while it wraps each
            // channel map as read-only.
            wlanToFrequency.put(entry.getKey(), 
                    Collections.unmodifiableMap(entry.getValue()));
        }
        
        // The tables handed to the workers are read-only views, so workers running in parallel
        // cannot change them.
        Map<WLAN_BAND, Map<Integer, Double>> unmodifiableChannels = 
            Collections.unmodifiableMap(wlanToFrequency);
        
        Map<Object, RadioProperties> unmoddifiableProps = 
            Collections.unmodifiableMap(radioProperties);
        Map<Object, PhysicalSignalSourceAntennaProperties> 
            unmodifiableAntennaProps = Collections.unmodifiableMap(antennaProperties);
        
        // Must be loaded before initSlotCalculators, which passes it to each QuantityIndex.
        this.quantityGroupLookup = quantityService.getQuantityGroupLookupTable();
        
        slotCalculators = new QuantityIndex[topology.getSlotCount()];
        
        initSlotCalculators();
        
        // Synchronized because every worker receives this same set alongside the queue.
        Set<Object> seen = Collections.synchronizedSet(new HashSet<Object>());
        
        for (Iterator<?> i = sigSources.allPhysicalSignalSourcePositions(); 
        i.hasNext(); 
       ) {
            PhysicalSignalSourcePosition position = 
                (PhysicalSignalSourcePosition) i.next();
            
            // Sources without a signal-strength quantity are logged and left out of the work
            // queue.
            QuantityID quantityID = quantityService.getSignalStrengthQuantitySupport(
                ).getQuantityByPhysicalSignalSourceId(position.getPhysicalSignalSourceId());
            
            if (quantityID == null) {
                log.error("No quantityID for " + position);
                continue;
            }
            // A repeated quantity id is reported on standard error but still queued, giving two
            // work items for one quantity.
            if (seen.contains(quantityID)) {
                System.err.println("Problem, multiple work items with single QID");
            }
            seen.add(quantityID);
            // The queue is unbounded, so put waits only on interruption. An interrupted item is
            // logged and still queued, the interrupt status is kept, and the loop goes on.
            QuantitySourcePair pair = new QuantitySourcePair(quantityID, position);
            try {
                sources.put(pair);
            } catch (InterruptedException e) {
                log.warn("Interrupt when adding work item to queue", e);
                sources.offer(pair);
                Thread.currentThread().interrupt();
            }
        }

        //now start the workers.
        int num = Runtime.getRuntime().availableProcessors();
        // For example, with eight processors and threadCount 0, eight workers are started; with
        // threadCount 3, three are started.
        if (threadCount > 0) {
            num = threadCount;
        }
        if (log.isDebugEnabled()) {
            log.debug("Using:" + num + " threads for propagation calculation. We have " + Runtime.getRuntime().availableProcessors() + " processors");
        }
        PropagationWorker[] workers = new PropagationWorker[num];
        
        // Workers are numbered from 1, and all of them share the queue, the seen set, the
        // read-only tables and this calculator.
        for (int i = 0; i < num; i++) {
             workers[i] = new PropagationWorker(i + 1, coordinateSystem, 
                     quantityService.getWlanSupport(), 
                     infoProvider, edgeDataSource, antennaGainService, 
                     unmodifiableChannels, unmoddifiableProps,
                     unmodifiableAntennaProps,
                     randomTable,
                     sources, seen, this);
             workers[i].start();
        }
        
        // Blocks on each worker in turn; finishing the collectors and computing the totals below
        // run only after every worker has returned.
        for (int i = 0; i < num; i++) {
            workers[i].waitForFinish();
        }
        
        // Both totals are reset so that a repeated execute does not add to the previous run's
        // figures.
        total = 0;
        secondaryTotal = 0;
        for (int i = 0; i < slotCalculators.length; i++) {
            // Each collector is finished before any accumulator is read by the two folding loops.
            slotCalculators[i].finish();
        }
        
        for (int i = 0; i < slotCalculators.length; i++) {
            // Each accumulator takes the running total and returns the next one, threading the
            // count through slots 0 to n-1 in order.
            total = slotCalculators[i].accumulator.countAt(total);
        }
        for (int i = 0; i < slotCalculators.length; i++) {
            secondaryTotal = slotCalculators[i].accumulator.limitAt(secondaryTotal);
        }
        
        monitor.taskCompleted();
        
        long now2 = System.currentTimeMillis();
        
        if (log.isDebugEnabled()) {
            log.debug("init took " + (now2 - now) + " ms");
        }
    }

    /**
     * Builds a propagation model for one source point and runs the wall-absorption pass over the
     * edge polygons of floorId. Air absorption comes from the floor parameters for the point's
     * floor id. When that value is NaN it falls back to the cached value for the floor's label,
     * and to 30.0 when neither gives a value.
     */
    @Override
    public QuantityPropagationEntry 
                computeMeasurement(QuantityID key, 
                                   FloorPoint pt,
                                   long floorId,
                                   RadioProperties radioProps, 
                                   Antenna3D antenna,
                                   double frequency,
                                   double res,
                                   EdgeDataSource edgeDataSource,
                                   double maxCut
                                   ) {
        
        RadioSignalPropagation3D prop = new RadioSignalPropagation3D();
        
        ModelParameters params = 
            floorModels.findByTime(pt.getFloorId());
        
        Double airAbsorption = 30.0D; 

        if (params != null) {
          airAbsorption = params.getShape(); 
          if (Double.isNaN(airAbsorption.doubleValue())) {
              airAbsorption = (Double) 
                  airAbsorptionCache.get(params.getLabel());
          }
          if (airAbsorption == null) {
              airAbsorption = 30.0D;
          }
        }
        
        prop.setAirAbsorption(airAbsorption);
        // Transmit power is divided by 1000, so a radio reporting 100 gives 0.1 to the model.
        prop.setTransmitPower(radioProps.getTransmitPower() / 1000.0D);
        prop.setTransmitterAntenna(antenna);
        prop.setFrequency(frequency);
        
        Point pos = new Point(pt.getX(), pt.getY());
        // The inverse of the resolution is passed as the scale; a resolution of 0.5 gives 2.0.
        double rescale = 1.0D/res;
        
        double z = pt.getHeight();
        SectorWallAbsorption sector = 
            new SectorWallAbsorption(prop, pos, 
              z, rescale,  
              edgeDataSource.getEdgePolygonProvider(floorId),
              edgeDataSource.getEdgeInfoProvider(),
              maxCut);
        
        // The returned entry carries the sector after its polygon pass has run.
        sector.propagatePolygons();
        return new QuantityPropagationEntry(key, pt, sector);
    }
    
    /**
     * Adds signal-strength samples for one quantity at one slot's floor point into that slot's
     * collector, according to mode. A sample that is NaN or below -100 is discarded, and each kept
     * sample carries weight 1 and the group that groupLookup gives for the quantity's id number.
     */
    private void samplePropagation(
            QuantityID qid, 
            int index, 
            FloorPoint pt,
            int[] groupLookup, 
            PropagationWorkspace ws,
            CachedProjectionBase projection) {

        double signal = Double.NaN;
        
        if (mode == 0) {
            ws.reset(false);
            
            signal = SignalStrengthCalculator.computeSignalStrength(
              qid, 
              coordinateSystem,
              projection.cache, 
              pt, 
              ws, 
              projection.projection); 
            if (!Double.isNaN(signal) 
                  && signal >= -100) {
              slotCalculators[index].addSample(qid.getIdNumber(), 
                      groupLookup[qid.getIdNumber()], signal, 1);    
            }
        } else if (mode == 1) {
              //sample around the point with a random offset
              for (int i = 0; i < 10; i++) {
                  // Each of the ten points is offset by Gaussian noise with standard deviation 0.5
                  // in x and y, keeping height and floor, and is computed without a workspace.
                  double xRand = projection.holder.nextGaussian() * 0.5D;
                  double yRand = projection.holder.nextGaussian() * 0.5D;
                  double nearX = pt.getX() + xRand;
                  double nearY = pt.getY() + yRand;
                  
                  signal = SignalStrengthCalculator.computeSignalStrength(
                          qid, 
                          coordinateSystem,
                          projection.cache, 
                          new FloorPoint(nearX, nearY, pt.getHeight(), pt.getFloorId()), 
                          null, 
                          projection.projection);
                    if (!Double.isNaN(signal) 
                          && signal >= -100) {
                      slotCalculators[index].addSample(qid.getIdNumber(), 
                              groupLookup[qid.getIdNumber()], signal, 1);    
                    }
              }
        } else if (mode == 2) {
            ws.reset(false);
            
            signal = SignalStrengthCalculator.computeSignalStrength(
              qid, 
              coordinateSystem,
              projection.cache, 
              pt, 
              ws, 
              projection.projection); 
            if (!Double.isNaN(signal) 
                  && signal >= -100) {
              slotCalculators[index].addSample(qid.getIdNumber(), 
                      groupLookup[qid.getIdNumber()], signal, 1);    
            }
            
            //extra samples only when the max cut was exceeded
            if (!ws.isMaxCutExceeded()) {
            return;   
            }
            
            // The five jittered points pass a null workspace, so only the centre sample decides
            // whether they are taken.
            for (int i = 0; i < 5; i++) {
                double xRand = projection.holder.nextGaussian() * 0.5D;
                double yRand = projection.holder.nextGaussian() * 0.5D;
                double nearX = pt.getX() + xRand;
                double nearY = pt.getY() + yRand;
                
                signal = SignalStrengthCalculator.computeSignalStrength(
                        qid, 
                        coordinateSystem,
                        projection.cache, 
                        new FloorPoint(nearX, nearY, pt.getHeight(), pt.getFloorId()), 
                        null, 
                        projection.projection);
                  if (!Double.isNaN(signal) 
                        && signal >= -100) {
                    slotCalculators[index].addSample(qid.getIdNumber(), 
                            groupLookup[qid.getIdNumber()], signal, 1);    
                  }
            }
        }
        
    }
    
    /**
     * Resolves air absorption for a floor with the same fallbacks as computeMeasurement: the floor
     * parameter first, then the cached value by label when that is NaN, then 30.0.
     */
    public double getAirAbsorbtionForFloor(long floorId) {
        ModelParameters params = 
            floorModels.findByTime(floorId);
        
        Double airAbsorption = 30.0D; 
        
        if (params != null) {
          airAbsorption = params.getShape();
          if (Double.isNaN(airAbsorption.doubleValue())) {
              airAbsorption = (Double) 
                  airAbsorptionCache.get(params.getLabel());
          }
          if (airAbsorption == null) {
              airAbsorption = 30.0D;
          }
        }
        if (airAbsorption != null) {
            return airAbsorption.doubleValue();
        }
        
        return Double.NaN;
        
    }

    @Override
    public QuantityID[] getSlotQuantityIds(int i) {
        return slotCalculators[i].getQuantityIds();
    }

    @Override
    public DiscreteTopology getTopology() {
        return topology;
    }

    /**
     * Every slot gets the same weight, value and pairwise cost of 1, so these give no preference
     * between slots.
     */
    @Override
    public double weightAt(int slot) {
        return 1.0D;
    }

    @Override
    public double valueAt(int slot) {
        return 1.0D;
    }

    @Override
    public double costBetween(int fromSlotId, int toSlotId) {
        return 1.0D;
    }

    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }
    
    @Override
    public int getLinkCount()
    {
      return this.secondaryTotal;
    }

    @Override
    public int getSlotCount()
    {
      return this.total;
    }

    @Override
    public SlotQuantityModel getFloor(int f)
    {
      return this.slotCalculators[f].accumulator;
    }
    

    public Antenna3D createRotatedAntenna(Antenna3D base, double yaw, double pitch)
    {
      return new DirectedAntenna(base, yaw, pitch);
    }


    public PropagationWorkspace createPropagationWorkspace(boolean positive, boolean negative)
    {
      return new CrossingWorkspace(positive, negative);
    }


    /**
     * Creates one collector per slot, each given this calculator, its slot index and the group
     * lookup table.
     */
    private void initSlotCalculators()
    {
        for (int i =0 ; i < this.slotCalculators.length; i++)
        {
          this.slotCalculators[i] = new QuantityIndex(this, i, this.quantityGroupLookup);
        }
    }
    
    
    /**
     * Walks every slot, converts its map point to a floor point at scale 1.0, and looks up the
     * projection's cached entry by the point's map id. Slots whose map has no cached entry get
     * nothing. Otherwise the entry's quantity id is registered with the slot's collector before
     * samples for qid are added.
     */
    @Override
    public void applyPropagation(QuantityID qid, PropagationWorkspace workspace, CachedProjectionBase projection)
    {
      for (int i = 0; i < this.slotCalculators.length; i++)
      {
        Slot slot = this.topology.getSlot(i);
        TaggedMapPoint mp = slot.getMapPoint();
        FloorPoint fpp = this.coordinateSystem.getFloorPoint(mp, 1.0D);
        Long mapId = slot.getMapPoint().getMapId();
        QuantityPropagationEntry entry = (QuantityPropagationEntry) projection.cache.get(mapId);
        if (entry == null) {
          continue;
        }
        slotCalculators[i].addQuantity(entry.quantityId);
        samplePropagation(qid, i, fpp, this.quantityGroupLookup, workspace, projection);
      }
    }
}
