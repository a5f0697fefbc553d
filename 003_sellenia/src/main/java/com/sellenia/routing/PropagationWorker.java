/*
 * Worker thread that drains a queue of quantity/source pairs and computes signal propagation for
 * each source. For each item it resolves the map scale, radio properties, floor position, directed
 * antenna and channel frequency. It then asks the MeasurementFunction for entries on the source's
 * floor and up to two floors above and below, caching them by floor id in a CachedProjectionBase.
 * That cache goes to applyPropagation together with a CrossingWorkspace kept per thread, and it is
 * cleared before each item so floor entries from one source never carry over to the next.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.threed.Antenna3D;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.WLAN_BAND;

import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;
import com.google.common.util.concurrent.Uninterruptibles;

public class PropagationWorker extends Thread {
   public static final Logger log = Logger.getLogger("com.sellenia.radio");

   private final CoordinateSystemManager coordinateSystem;

   private final RandomTable settings;

   private final WlanQuantitySupport quantitySupport;

   private final Queue workQueue;

   private final Set pendingQuantities;

   private final ModelServiceInfo modelServiceInfo;

   private final MeasurementFunction calculator;

   private final Map bandChannelFrequencies;
   private final Map radioProperties;
   private final EdgeDataSource environment;

   private final Map antennaProperties;

   private final AntennaGainService antennaGainService;

   PropagationWorker(final int workerIndex,
         final CoordinateSystemManager coordinateSystem,
         final WlanQuantitySupport quantitySupport,
         final ModelServiceInfo modelServiceInfo,
         final EdgeDataSource environment,
         final AntennaGainService antennaGainService,
         final Map bandChannelFrequencies,
         final Map radioProperties,
         final Map antennaProperties,
         final RandomTable settings, final Queue workQueue,
         final Set pendingQuantities, MeasurementFunction calculator) {
      this.coordinateSystem = coordinateSystem;
      this.modelServiceInfo = modelServiceInfo;
      this.settings = settings;
      this.workQueue = workQueue;
      this.pendingQuantities = pendingQuantities;
      this.calculator = calculator;
      this.quantitySupport = quantitySupport;
      this.bandChannelFrequencies = bandChannelFrequencies;
      this.radioProperties = radioProperties;
      this.environment = environment;

      this.antennaProperties = antennaProperties;
      this.antennaGainService = antennaGainService;
      // Gives each worker a distinct name, "PropagatorWorker-" plus its index, so log lines and
      // thread dumps tell the workers apart.
      this.setName("PropagatorWorker-" + workerIndex);
   }

   public void run() {
      CachedProjectionBase floorPropagation = new CachedProjectionBase(coordinateSystem);
      // settings is used only to build this sampler, and the fixed seed 42 means every worker
      // starts its sampler from the same seed.
      floorPropagation.holder = new RandomSampler(settings);
      floorPropagation.holder.reseed(42);
      // One CrossingWorkspace lives for the whole thread and is reused across every queued item.
      CrossingWorkspace poleCache = new CrossingWorkspace();
      // The loop ends the first time poll returns null, so the thread stops once the queue is
      // empty and does not see work queued later.
      for (QuantitySourcePair work = (QuantitySourcePair) workQueue.poll();
           work != null; work = (QuantitySourcePair) workQueue.poll()) {
         // The quantity leaves the pending set as soon as it is taken, before its propagation is
         // computed.
         pendingQuantities.remove(work.quantityId);
         floorPropagation.clearCache();
         if (log.isDebugEnabled()) {
            log.debug("Calculating propagation for quantity:" + work.quantityId);
         }
         long mapID = work.source.getPosition().getMapId();
         double pixelsPerMeter = modelServiceInfo.getMapPixelsPerMeter(mapID);
         RadioProperties radioProperty = (RadioProperties) radioProperties
               .get(work.source.getPhysicalSignalSourceId());
         // A source with no RadioProperties entry is still computed, with a warning and a transmit
         // power of 0.25.
         if (radioProperty == null) {
            log.warn("No RadioProperties for pssid " + work.source
                  + ", using default transmitpower "
                  + 0.25);
            radioProperty = new RadioProperties(work.source
                  .getPhysicalSignalSourceId(),
                  0.25);
         }

         MapPoint mapPoint = work.source.getPosition();
         FloorPoint fl = coordinateSystem.getFloorPoint(mapPoint, work.source
               .getHeight());

         PhysicalSignalSourceAntennaProperties antennaProps = (PhysicalSignalSourceAntennaProperties) antennaProperties
               .get(work.source.getPhysicalSignalSourceId());

         Antenna3D antenna;
         // Without antenna properties, both the base antenna and the directed antenna fall back to
         // Antenna3D.NULL.
         if (antennaProps != null)
            antenna = antennaGainService.getAntenna(antennaProps
                  .getAntennaTypeId());
         else
            antenna = Antenna3D.NULL;
         // Worked conversion: a compass azimuth of 0 gives 90, and an azimuth of 90 gives (360 -
         // 90 + 90) % 360 = 0. The elevation passes through unchanged.
         Antenna3D dirAntenna;
         // compass azimuth (clockwise from north) to an angle counter-clockwise from east
         if (antennaProps != null)
            dirAntenna = new DirectedAntenna(antenna, antennaProps
                  .getElevation(), 
                  (360.0 - antennaProps.getAzimuth() + 90.0) % 360.0 );
         else
            dirAntenna = Antenna3D.NULL;
            
         int channel = quantitySupport
               .getQuantityChannel(work.quantityId.getIdNumber());
         WLAN_BAND band = quantitySupport.getQuantityWlanBand(work.quantityId
               .getIdNumber());
         // 2445 is used when the band has no channel map or the map has no entry for this channel.
         // The int channel autoboxes to an Integer key for the lookup.
         double freq = 2445;
         Map channel2freq = (Map) bandChannelFrequencies.get(band);
         if (channel2freq != null) {
            Double db = (Double) channel2freq.get(channel);
            if (db != null)
               freq = db.doubleValue();
         }

         // The source's own floor gets an attenuation offset of 0.
         QuantityPropagationEntry entry = calculator.computeMeasurement(
               work.quantityId, fl, fl.getFloorId(), radioProperty, dirAntenna, freq,
               pixelsPerMeter, environment, 0.0);
         floorPropagation.cache.put(fl.getFloorId(), entry);

         long floorAboveId = coordinateSystem.floorAbove(fl.getFloorId());
         long floorBelowID = coordinateSystem.floorBelow(fl.getFloorId());
         // A negative floor id means there is no floor in that direction, so nothing is computed
         // there.
         if (floorAboveId >= 0) {
            // Going up, each floor's own attenuation is added on entering it. With 10 for the
            // floor above and 8 for the next one up, their offsets are 10 and 18.
            double offset = coordinateSystem.getFloorAttenuation(floorAboveId);
            QuantityPropagationEntry aboveEntry = calculator
                  .computeMeasurement(work.quantityId, fl, floorAboveId,
                        radioProperty, dirAntenna, freq, pixelsPerMeter, environment, offset);
            floorPropagation.cache.put(floorAboveId, aboveEntry);
            long floor2AboveId = coordinateSystem.floorAbove(floorAboveId);
            if (floor2AboveId >= 0) {
               offset += coordinateSystem.getFloorAttenuation(floor2AboveId);

               QuantityPropagationEntry above2Entry = calculator.computeMeasurement(
                     work.quantityId, fl, floor2AboveId, radioProperty,  dirAntenna, freq,
                     pixelsPerMeter, environment, offset);
               floorPropagation.cache.put(floor2AboveId, above2Entry);
            }
         }

         if (floorBelowID >= 0) {
            // Going down, the attenuation of the floor being left is added. With 12 for the source
            // floor and 9 for the floor below, the two floors below get offsets 12 and 21.
            double offset = coordinateSystem
                  .getFloorAttenuation(fl.getFloorId());
            QuantityPropagationEntry belowEntry = calculator
                  .computeMeasurement(work.quantityId, fl, floorBelowID,
                        radioProperty,  dirAntenna, freq, pixelsPerMeter, environment, offset);
             floorPropagation.cache.put(floorBelowID, belowEntry);

             long floor2BelowId = coordinateSystem.floorBelow(floorBelowID);
             if (floor2BelowId >= 0) {
                offset += coordinateSystem.getFloorAttenuation(floorBelowID);

                QuantityPropagationEntry below2Entry = calculator.computeMeasurement(
                      work.quantityId, fl, floor2BelowId, radioProperty,  dirAntenna, freq,
                      pixelsPerMeter, environment, offset);
                floorPropagation.cache.put(floor2BelowId, below2Entry);
             }
         }
         // This runs only after every floor for this item is cached, so applyPropagation sees up
         // to five floors.
         calculator.applyPropagation(work.quantityId, poleCache, floorPropagation);
      }
      // Clears the last item's entries once the queue is empty.
      floorPropagation.clearCache();
   }

   /**
    * On interruption this keeps waiting until the worker has finished, then restores the
    * interrupt flag.
    */
   public void waitForFinish() {
      Uninterruptibles.joinUninterruptibly(this);
   }
}
