/*
 * Models location likelihood from radio signal predictions. estimate stores the random table,
 * quantity source and topology and builds a FloorRadioMap, optionally opening distance streams and
 * writing per-slot signal grids. createResult then wraps this model in a LikelihoodEstimator, so
 * estimate must run first. computeDetection turns a signal and a threshold into a weight that is 1
 * when the signal equals the threshold and falls toward settings.tolerance as they move apart.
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

public class ProximityRadioModel implements LocationEstimator, ElementContainer {

	static int counter = 0;

	private static final double SQRT_2PI = Math.sqrt(2.0 * Math.PI);

    private RandomTable randomTable;
	private AttenuationModel pathLossModel;
	ModelServiceInfo modelServiceInfo;
	QuantitySource quantitySource;
	private MeasurementModel measurementModel;
	private DoubleFunction2 signalFunction;

	private PrintStreamPool printStreamPool;
	PrintStream okOutput;
	PrintStream blockedOutput;
    private PrintStream debugOutput;

	private DiscreteTopology topology;

	FloorRadioMap radioMap;

    ProximityParameters settings;

    static DoubleFunction2 tunedSignalFunction = new CachedLookupAdapter(new ValueEvidenceSetup(-100,0,0.5f,
            2.0f, 0.5f, 0.2f));

    /**
     * Path loss uses exponent 20 with settings.epsilon as its reference distance; every output
     * stream comes from one pool rooted at a fixed directory.
     */
    public ProximityRadioModel(ProximityParameters settings) {
        this.pathLossModel = new AttenuationModel();
	    this.measurementModel = new ExponentialDecayFunction(new GainFactorySetup(2.0f, 0.8f), 100);
	    this.signalFunction = new CachedLookupAdapter(new ValueEvidenceSetup());

        this.settings = settings;
        pathLossModel.setExponent(20.0);
        pathLossModel.setReferenceDistance(settings.epsilon);
        printStreamPool = new PrintStreamPool("c:\\tmp");
    }

	@Override
	public void estimate(RandomTable theRandomTable, ModelServiceInfo modelServiceInfo2, QuantitySource theQuantitySource,
			DiscreteTopology theTopology, DiscreteTopologyLike theZones, SingleTaskProgressListener theListener,
			EdgeDataSource theEdgeSource, CoordinateSystemManager theCoordinateManager,
			NextGenerationRadioChannelInfoProvider radioInfoProvider, HashMap models) {
        this.randomTable = theRandomTable;
        this.modelServiceInfo = modelServiceInfo2;
        this.quantitySource = theQuantitySource;

        // The radio properties span 0 to 1000 × epsilon, so an epsilon of 0.5 gives an upper value
        // of 500.
        RadioProperties properties = new RadioProperties(0, 1000.0 * settings.epsilon);

        this.radioMap = new FloorRadioMap(theTopology, theZones, modelServiceInfo2, theListener, theEdgeSource,
                theCoordinateManager, radioInfoProvider, models, properties);
		topology = theTopology;

		// The two distance streams are opened only when enabledFlag is set; otherwise okOutput and
		// blockedOutput stay null.
		if (settings.enabledFlag) {
			this.okOutput = printStreamPool.getOutput("proximity_distance_ok");
			this.blockedOutput = printStreamPool.getOutput("proximity_distance_blocked");
		}

		// For N slots this writes N files, one per source slot i, each with N lines giving target
		// x, target y and the signal predicted from i. NaN predictions are written as -120 so
		// every line holds a number.
		if (settings.verboseFlag) {
			for (int i = 0; i < theTopology.getSlotCount(); i++) {
				debugOutput = printStreamPool.getOutput("proximity_debug_slot_" + i);
				for (int j = 0; j < theTopology.getSlotCount(); j++) {
					Slot target = theTopology.getSlot(j);
					double value = radioMap.predictSignal(i, target.getMapPoint(), 0.0, null);
					if (Double.isNaN(value)) {
						value = -120.0;
					}
					debugOutput.println(target.getMapPoint().getX() + "\t"
                            + target.getMapPoint().getY() + "\t" + value);
				}
			}
		}
	}

	@Override
	public LocationResult createResult() {
		// quantitySource and randomTable are assigned only by estimate, which must therefore have
		// run before this is called.
		return new LikelihoodEstimator(this, quantitySource.count(), new RandomSampler(randomTable));
	}

	public void setFactoryService(ObjectFactoryService objectFactoryService) {
	}

    /**
     * Gives a Gaussian-shaped weight of the offset from the threshold. The width ampFactor blends
     * maxDistance and maxScale by the sigmoid prob, and ampFactor2 steepens the falloff for
     * thresholds below -30. For a threshold of -70, (−30 + 70)/20 = 2, so ampFactor2 = 1 − 0.25 =
     * 0.75 and the exponent is scaled by 0.1 + 0.675 = 0.775. Thresholds at or above -30 keep only
     * the 0.1 scale.
     */
    static double computeDetection(double origSignal, double threshold, ProximityParameters settings) {
        double prob = LogisticMath.sigmoid(origSignal - threshold, settings.smoothing);
        double sigma = (origSignal - threshold);
        double ampFactor = settings.maxDistance + (settings.maxScale - settings.maxDistance) * prob;
        double ampFactor2 = (threshold > -30 ? 0.0 : 1.0 - Math.pow(0.5, (-30 - threshold) / 20.0));
        double exponent = -sigma * sigma / (ampFactor * ampFactor * 2.0);

        return settings.tolerance + (1.0 - settings.tolerance) * Math.exp(exponent * (0.1 + ampFactor2 * 0.9));
    }
}
