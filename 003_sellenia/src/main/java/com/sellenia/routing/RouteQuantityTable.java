/*
 * Builds one SlotDefinition per topology slot. For each slot it takes quantity ids and statistics
 * either from the first source (sampleA with surveyContextA) or from surveyContextB, and merges in
 * B's simulated WLAN quantities when the first source is chosen. Afterwards every slot is cleared
 * and two running values are folded across the slots to answer getSlotCount and getLinkCount.
 * Weights, values and costs are a constant 1.0.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.TreeSet;

public class RouteQuantityTable implements SurveyContext, QuantityModel {

	private SlotDefinition[] slotEntries;
	private int maxIndex;
	private int minIndex;
	private DiscreteTopology topology;
	private QuantityService quantityService;

	public RouteQuantityTable(QuantityModel sampleA, SurveyContext surveyContextA,
	        LocalizationTask surveyContextB, SingleTaskProgressListener listener) {

		listener.taskStarted();

		this.topology = sampleA.getTopology();
		this.quantityService = surveyContextA.getQuantityService();

		int[] quantityGroupLookup = quantityService.getQuantityGroupLookupTable();
		this.slotEntries = new SlotDefinition[topology.getSlotCount()];

		// The set is reused for each merged slot and cleared first. As a TreeSet it drops
		// duplicate ids and keeps them sorted, which requires QuantityID to be comparable.
		TreeSet differentQuantitySet = new TreeSet();

		for (int i = 0; i < this.slotEntries.length; i++) {

			QuantityID[] slotQuantities;
			SlotQuantityModel newSlot;

			// The first source wins when it has weight at the slot or when B has none. For
			// example, A 0.0 with B 0.5 selects B, while A 0.0 with B 0.0 still selects A.
			if (sampleA.weightAt(i) > 0.0 || surveyContextB.weightAt(i) <= 0.0) {
				slotQuantities = sampleA.getSlotQuantityIds(i);
				newSlot = surveyContextA.getFloor(i);

				boolean needsMerge = false;
				QuantityID[] locSlotQuantities = surveyContextB.getSlotQuantityIds(i);
				// B may hold no ids for a slot; null then means no merge.
				if (locSlotQuantities != null) {
					for (int j = 0; j < locSlotQuantities.length; j++) {
						if (quantityService.getWlanSupport().isSimulated(
						        locSlotQuantities[j].getIdNumber())) {
							needsMerge = true;
							break;
						}
					}
				}
				if (needsMerge) {

					differentQuantitySet.clear();

					// contains original quantities:
					for (int j = 0; j < slotQuantities.length; j++) {
						differentQuantitySet.add(slotQuantities[j]);
					}

					// add simulated quantities:
					for (int j = 0; j < locSlotQuantities.length; j++) {
						QuantityID locQId = locSlotQuantities[j];
						if (quantityService.getWlanSupport().isSimulated(
						        locQId.getIdNumber()))
							differentQuantitySet.add(locQId);
					}

					// redo the slotQuantities:
					slotQuantities = (QuantityID[]) differentQuantitySet
					        .toArray(new QuantityID[differentQuantitySet.size()]);

					// Statistics for the simulated ids come from B's slot model, while all other
					// data comes from the first source's slot, merged in with weight 1.0.
					SlotQuantityModel model = surveyContextB.getFloor(i);

					SlotQuantityModel mergedSlot = new SlotQuantityData(i, slotQuantities,
					        quantityGroupLookup);

					// now merge it with the slot that provides the fallback
					// data.
					mergedSlot.mergeFrom(newSlot, 1.0);

					for (int j = 0; j < locSlotQuantities.length; j++) {
						QuantityID locQId = locSlotQuantities[j];

						if (quantityService.getWlanSupport().isSimulated(
						        locQId.getIdNumber())) {
							WeightedStatistics value = model.compute(locQId.getIdNumber(),
							        quantityGroupLookup);

							// A simulated quantity for which B has no statistics is skipped, so
							// only its id ends up in the merged slot.
							if (value != null) {
								mergedSlot.accept(
								        value,
								        quantityGroupLookup[locQId.getIdNumber()],
								        1.0);
							}
						}
					}
					newSlot = mergedSlot;
				}
			} else {
				slotQuantities = surveyContextB.getSlotQuantityIds(i);
				newSlot = surveyContextB.getFloor(i);
			}

			this.slotEntries[i] = new SlotDefinition(i, slotQuantities, newSlot);
			// Progress is reported before each slot's index is counted, so the last value is 100 ×
			// (n−1)/n; the end is signalled by taskCompleted.
			listener.taskProgress(100.0 * i / this.slotEntries.length);
		}
		this.maxIndex = 0;
		this.minIndex = 0;
		for (int i = 0; i < this.slotEntries.length; i++) {
			SlotDefinition curSlot = this.slotEntries[i];
			curSlot.slot.clear();
		}
		for (int i = 0; i < this.slotEntries.length; i++) {
			SlotDefinition curSlot = this.slotEntries[i];
			// The running value starts at 0, and each slot's countAt receives the previous slot's
			// result, so the last slot decides what getSlotCount returns.
			this.maxIndex = curSlot.slot
			        .countAt(this.maxIndex);
		}
		for (int i = 0; i < this.slotEntries.length; i++) {
			SlotDefinition curSlot = this.slotEntries[i];
			this.minIndex = curSlot.slot.limitAt(this.minIndex);
		}

		listener.taskCompleted();
	}

	@Override
    public QuantityID[] getSlotQuantityIds(int i) {
		return this.slotEntries[i].quantityIds;
	}

	@Override
    public DiscreteTopology getTopology() {
		return this.topology;
	}

	@Override
    public double weightAt(int aId) {
		// Every slot weighs, values and costs the same, whatever its id.
		return 1.0;
	}

	@Override
    public double valueAt(int aId) {
		return 1.0;
	}

	@Override
    public double costBetween(int slotA, int slotB) {
		return 1.0;
	}

	@Override
    public QuantityService getQuantityService() {
		return this.quantityService;
	}

	@Override
    public int getLinkCount() {
		return this.minIndex;
	}

	@Override
    public int getSlotCount() {
		return this.maxIndex;
	}

	@Override
    public SlotQuantityModel getFloor(int i) {
		return this.slotEntries[i].slot;
	}
}
