/*
 * Turns each survey scan into weighted slot measurements for its listeners. notifyResult places
 * the scan's midpoint time on the survey route and converts the route's map point to a zone
 * location or, failing that, a rail location. It then hands slots to setSlotWeight, either spread
 * over neighbours by the topology or as one slot with weight 1. setSlotWeight fills a reused
 * RouteSample with the scan's noise readings for that slot and passes it to every listener through
 * execute.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

import org.apache.commons.collections.Closure;

class SurveyScanCollector implements ScanListener, SlotWeightSetter,
        Closure {

	long surveyId;
	short surveyLocalId;
	ConcurrentlyModifiableCollection listeners;
	SurveyRouteBrowser routeBrowser;
	private ModelProvider railLocationSource;
	private EstimateSource zoneLocationSource;
	private RouteSample currentMeasurement;
	private Scanning scanning;
	private long time;
	private ScanSource scan;
	final EstimateCache owner;
	/**
	 * Resolves the survey's local ID and a route browser once, so each scan only has to move the
	 * browser.
	 */
	public SurveyScanCollector(EstimateCache owner, long surveyId) {
		this.owner = owner;
		listeners = new ConcurrentlyModifiableCollection();
		this.surveyId = surveyId;
		SurveyModel survey = owner.surveyModels.getSurveyByGlobalId(surveyId);
		this.surveyLocalId = survey.getLocalId();
		this.routeBrowser = survey.getRoute().createBrowser();
		this.railLocationSource = owner.slotFinder.getSettings().getContext();
		this.zoneLocationSource = owner.slotFinder.getSnapshot().getParameters();

	}

	public void addListener(HypothesisListener listener) {
		listeners.add(listener);
	}

	public void removeListener(HypothesisListener listener) {
		listeners.remove(listener);
	}

	public boolean hasListeners() {
		return !listeners.isEmpty();
	}

	public void notifyResult(ScanSource scan) {
		this.scan = scan;

		scanning = scan.getScanning();
		// Halving each time before adding keeps the sum within long range. Each halving drops a
		// remainder, so start 3 and end 5 give 3 rather than 4.
		time = scanning.getStartTime() / 2 + scanning.getEndTime() / 2;

		routeBrowser.moveTo(time);
		MapPoint mapPoint = routeBrowser.getCurrentMapPoint();
		// A null map point produces no measurements.
		if (mapPoint==null) return;
		ZoneLocation zoneLocation = owner.slotFinder.getSnapshot().createModel(mapPoint,
				zoneLocationSource);
		// A zone location is tried first; the rail is tried only when no valid zone matches.
		if (zoneLocation != null && zoneLocationSource.isValid()) {
			// owner.enabled chooses between spreading the weight over neighbouring slots and
			// giving one slot the full weight.
			if (owner.enabled) {
				owner.topology.forEachNeighborSlot(zoneLocation, this);
			} else {
				int slotID = owner.topology.getZoneSlotID(zoneLocation);
				if (slotID >= 0) {
					Slot slot = owner.topology.getSlot(slotID);
					setSlotWeight(slot, 1);
				}
			}
		} else {
			RailLocation2 railLocation = owner.slotFinder.getSettings()
					.resolve(mapPoint, railLocationSource);

			if (railLocation != null && railLocationSource.isValid()) {
				if (owner.enabled) {
					owner.topology.forEachNeighborSlot(railLocation, this);
				} else {
					int slotID = owner.topology.getRailSlotID(railLocation);
					Slot slot = owner.topology.getSlot(slotID);
					setSlotWeight(slot, 1);
				}

			}
		}

	}

	public void setSlotWeight(Slot slot, double weight) {


		int slotID = slot.getID();
		QuantityID[] quantityIds = owner.slotQuantities.getSlotQuantityIds(slotID);
		// One RouteSample per quantity count is reused on every call, so listeners get an object
		// that the next call overwrites and must copy anything they keep.
		currentMeasurement = owner.histograms[quantityIds.length];

		currentMeasurement.setSlot(slotID);
		currentMeasurement.setTime(time);
		currentMeasurement.setSid(surveyLocalId);
		currentMeasurement.setBelief((float) weight);
		currentMeasurement.setSampleValue(1.0f);
		currentMeasurement.reset();

		for (int i=0; i<scan.getCount(); i++) {
			SignalStrengthMeasurement measurement = scan.getMeasurement(i);
			QuantityID quantityID = owner.quantityService.getNoiseQuantitySupport()
					.getQuantityId(measurement.getLogicalSignalSourceId());
			if (quantityID == null) continue;

			// A negative index means the slot does not track that quantity; readings with unknown
			// noise are skipped as well.
			short ind = owner.quantityIndexBySlot[slotID][quantityID.getIdNumber()];

			if (ind >= 0) {
				if(measurement.getNoise() != SignalStrengthMeasurement.UNKNOWN_NOISE) {
				short noise = (short)measurement.getNoise();
				currentMeasurement.setSample(ind,  noise, 1.0f, false);
				}

			}
		}
		// forEachElement runs execute once per listener with the measurement just filled.
		this.listeners.forEachElement(this);

	}

	public void execute(Object o) {
		((HypothesisListener)o).onHypothesis(currentMeasurement);
	}


}
