/*
 * Builds a FloorRadioMap from the inputs passed to estimate and writes its predicted signal for
 * every pair of slots into per-slot debug text files. createResult then serves a
 * MeasurementLikelihoodCalculator. estimate must run before createResult, because createResult
 * reads the channel source and scan table that estimate stores.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.HashMap;

public class ProximityDebugExporter implements LocationEstimator, ElementContainer {

  static int counter = 0;
  private RandomTable scanModel;
  private AttenuationModel radioModel = new AttenuationModel();
  ModelServiceInfo serviceInfo;
  QuantitySource channelSource;
  private MeasurementModel searchStrategy = new ExponentialDecayFunction(new GainFactorySetup(5.0f, 0.8f), 100);
  private DoubleFunction2 evaluator = new CachedLookupAdapter(new ValueEvidenceSetup());
  private PrintStreamPool printPool;
  PrintStream debugOut;
  private PrintStream slotOut;
  private DiscreteTopology topology;
  FloorRadioMap proximityCalc;
  PropagationParameters context;

  /**
   * Sets the attenuation model's exponent to 20.0 and its reference distance to the context's
   * minimum distance, and opens a print-stream pool rooted at a fixed local directory.
   */
  public ProximityDebugExporter(PropagationParameters ctx) {
    context = ctx;

    radioModel.setExponent(20.0);
    radioModel.setReferenceDistance(ctx.minDistance);

    printPool = new PrintStreamPool("c:\\tmp");
  }

  @Override
  public void estimate(RandomTable tab, ModelServiceInfo serviceInfo2, QuantitySource quantitySource, DiscreteTopology me, DiscreteTopologyLike topo,
      SingleTaskProgressListener worker, EdgeDataSource edges, CoordinateSystemManager coordSystem, NextGenerationRadioChannelInfoProvider provider,
      HashMap parameters) {

    scanModel = tab;
    serviceInfo = serviceInfo2;
    channelSource = quantitySource;

    // The radio properties use the same minimum distance as the attenuation model's reference
    // distance.
    RadioProperties props = new RadioProperties(0L, context.minDistance);

    proximityCalc = new FloorRadioMap(me, topo, serviceInfo2, worker, edges, coordSystem, provider, parameters, props);

    topology = me;

    // writes the predicted signal of every slot, one debug file per slot
    for (int m = 0; m < me.getSlotCount(); m++) {
      // Each slot m gets its own stream named after its index. The inner loop predicts m's signal
      // at every slot's map point, so the work grows with the square of the slot count.
      slotOut = printPool.getOutput("proximity_debug_slot_" + m);
      for (int k = 0; k < me.getSlotCount(); k++) {
        Slot slot = me.getSlot(k);
        double strength = proximityCalc.predictSignal(m, slot.getMapPoint(), 0.0, null);
        // NaN predictions are written as -120, so every line carries a number.
        if (Double.isNaN(strength))
          strength = -120;

        // Each line holds x, y and strength, separated by tabs.
        slotOut.println(slot.getMapPoint().getX() + "\t" + slot.getMapPoint().getY() + "\t" + strength);
      }
    }
  }

  public void bindObjectFactory(ObjectFactoryService serviceManager) {
  }

  @Override
  public LocationResult createResult() {

    // Throws NullPointerException if estimate has not yet stored the channel source.
    return new MeasurementLikelihoodCalculator(this, channelSource.count(), new RandomSampler(scanModel));
  }

}
