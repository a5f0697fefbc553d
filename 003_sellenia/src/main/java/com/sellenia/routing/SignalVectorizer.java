/*
 * Turns raw quantity measurements into weighted quantity vectors for positioning requests.
 * setQuantityService must be called before run. run first feeds every location-dependent
 * measurement from the handshake updates into the per-target sample buffer. Then, for each
 * request, it accumulates that buffer at a target time and stores a vector if enough quantities
 * are marked.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.util.text.TextUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SignalVectorizer implements PositioningEngine {

  QuantityService quantityService;
  /**
   * Largest number of quantity ids on any single slot, recomputed on each setQuantityService call.
   */
  int maxSignalCount = 0;
  private Map profiles;
  

  private static final PositioningSettings defaultProfile =
      new PositioningSettings();
  /**
   * Shared lookup curve that turns a smart sensor value into the weight stored with it.
   */
  private static DoubleFunction2 smartSensorCurve =
      new CachedLookupAdapter(new ValueEvidenceSetup(-80, -20, 0, 1f, 0.4f, 0.5f));
  private static final Logger log =
      Logger.getLogger("com.sellenia.possys.vectorizer");


  public SignalVectorizer(Map profiles) {
    this.profiles = profiles;
  }

  @Override
  public void setQuantityService(QuantityService quantityService, QuantityModel model) {
    this.quantityService = quantityService;
    maxSignalCount = 0;
    for (int i = 0; i < model.getTopology().getSlotCount(); i++) {
      maxSignalCount = Math.max(model.getSlotQuantityIds(i).length, maxSignalCount);
    }
  }

  @Override
  public void run(
      LoggerConfigurator config,
      Iterator handshake, 
      Iterator positionRequestIterator, 
      TimeSeries2 buffer,
      PositioningProblemSource matchingState) {
    final PositioningProblemProvider sig = (PositioningProblemProvider) matchingState;
    final QuantityTrackingSetup matching = (QuantityTrackingSetup)config;
    sig.reset();
    // update buffer
    QuantityMeasurements m = null;
    
    // step 0
    int groupId = 0;
    // Cleared once here rather than per update, so marks left from an earlier call are dropped
    // before this call's updates are applied.
    sig.marker.clear();
    while (handshake.hasNext()) {
      final QuantitySource2 update = (QuantitySource2) handshake.next();
      m = update.getQuantityMeasurements();
      // Each update overwrites groupId, so the vectors below carry the group of the last update
      // read.
      groupId = update.getCount();
      sig.marker.setMarks(update.getMarker());
      for (int k = 0; k < m.getMeasurementCount(); k++) {
        QuantityMeasurement meas = m.getMeasurement(k);
        // Only location-dependent quantities enter the buffer; all others are skipped, including
        // in the debug output.
        if (quantityService.isLocationDependent(meas.getQuantityID())) {
          int in = meas.getQuantityID().getIdNumber();
          matching.buffer.addSample(m.getTime(), in, (float)meas.getQuantityValue());
          if (log.isDebugEnabled()) {
            log.debug("Signal for "
                + matching.context
                + ": qid="
                + in
                + " mac="
                + quantityService.getQuantityName(in)
                + " sig="
                + meas.getQuantityValue()
                + " time="
                + m.getTime());
          }
          // When debug pools are configured, each sample is also written as time, tab, value to an
          // output named after the quantity, with colons turned into hyphens, and the context.
          if (matching.profile.debugPools != null) {
            matching.profile
                .debugPools
                .getOutput(
                    TextUtil.makeValidFilename(
                        quantityService.getQuantityName(in).replaceAll(":", "-")
                            + "_"
                            + matching.context))
                .println(m.getTime() + "\t" + meas.getQuantityValue());
          }
        }

      } // end for (measurements)
    } // end handshake

    // step 1
    boolean requestedAtLeastOnce = false;
    if (log.isDebugEnabled()) {
      log.debug("TargetId: " + matching.context + ": hasParams=" + positionRequestIterator.hasNext());
    }
    while (positionRequestIterator.hasNext()) {
      PositionEstimateParameters param =
          (PositionEstimateParameters) positionRequestIterator.next();
      long targetTime = param.getTimeOfInterest();
      // A negative time of interest means none was given, so the latest buffered time plus the
      // profile offset is used; e.g. latest 5000 with offset 200 gives 5200.
      if (targetTime < 0) {
        // An empty buffer ends the whole call, skipping any remaining requests and the buffer
        // reset below.
        if (matching.buffer.isEmpty()) return;
        targetTime = matching.buffer.getLatestTime() + matching.profile.timeOfInterest;
        if (targetTime < 0) {
          // no valid time for sampling anyway
          return;
        }
      }
      sig.buffer.accumulate(matching.buffer, targetTime, matching.profile.seriesConfig, matching.profile.weightFunction);
      // Requests whose accumulated buffer has fewer marked quantities than minSignalCount get no
      // vector and do not count as served.
      Marker markedFeatures = sig.buffer.getMarker();
      // fill vector if enough valid scans found
      if (markedFeatures.getMarkedCount() < matching.profile.minSignalCount) continue;
      requestedAtLeastOnce = true;

      // The vector comes from the scratch state for this target time and is sized by the count of
      // location-dependent quantities.
      final QuantityVector vector = sig.insertSorted(quantityService.getLocationDependentQuantityCount(), targetTime);
      vector.setQuantityGroup(groupId);
      vector.clearMarks();
      // Marks carry over from the handshake only for quantities that the smart sensor support does
      // not accept.
      for (int i = 0; i < sig.marker.getMarkedCount(); i++)
        if (!quantityService.getSmartSensorQuantitySupport().accepts(sig.marker.getMarked(i))) vector.setMark(sig.marker.getMarked(i));

      for (int i = 0; i < markedFeatures.getMarkedCount(); i++) {
        final int qid = markedFeatures.getMarked(i);
        ValueAccumulator timeLim = sig.buffer.getAccumulator(qid);
        // Accumulated weights above 1 are capped, e.g. 1.7 becomes 1 while 0.3 stays 0.3.
        double w = Math.min(1, sig.buffer.getWeight(qid));

        final double sv = timeLim.getValue();

        // Infrared quantities get weight 1 and smart sensor ones a weight from the curve; both are
        // stored even when the value is NaN.
        if (quantityService.getInfraredQuantitySupport().isInfraredQuantity(qid)) {
          vector.storeValue(qid, sv, 1);
        } else if (quantityService.getSmartSensorQuantitySupport().accepts(qid)) {
          vector.storeValue(qid, sv, smartSensorCurve.apply(sv));
        } else {
          // normal signal
          if (!Double.isNaN(sv)) {
            // A normal quantity not marked by any handshake update in this call gets a fixed 0.5,
            // e.g. 0.3 becomes 0.5.
            if (!sig.marker.hasMark(qid)) {
              w = 0.5;
            }
            vector.storeValue(qid, sv, w);
          } else {
            if (log.isDebugEnabled()) {
              log.debug("TimeSeries of Q" + qid + " gave NaN");
            }
          }
        }
      }

      if (log.isDebugEnabled()) {
        log.debug("Vector created for target " + matching.context + ", timeOfInterest=" + targetTime + " (" + new Date(targetTime) + ")");
        log.debug(vector);
      }
    }

    // reset the buffer once a vector was created, or always if the profile asks for it
    if (requestedAtLeastOnce || matching.profile.resetAfterRequest) {
      matching.buffer.reset();
    }

  } // end of estimate()

  @Override
  public PositioningProblemSource getProblemSource() {
    return new PositioningProblemProvider(this);
  }

  @Override
  public LoggerConfigurator getLoggerConfigurator(TargetObjectInfo targetInfo) {
    // Without a profile map, or with no entry for the target's movement profile, the shared
    // default settings are used.
    PositioningSettings v = (profiles == null) ? null : (PositioningSettings)profiles.get(targetInfo
            .getMovementProfile());
    if (v == null) v = defaultProfile;
    return new QuantityTrackingSetup(this, v, targetInfo.getTargetObjectID());
  }

  @Override
  public void configure(HashMap profiles) {
  }

}
