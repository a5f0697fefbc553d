/*
 * Prints one labelled count for each kind of record the model service exposes, then reports how
 * many logical and physical signal sources are active. Each count comes from draining the iterator
 * a model service accessor returns, so every figure costs a full pass over that collection. Active
 * physical sources are found by walking all signal source associations and keeping the physical id
 * of each association whose logical id is in the active logical set. Because countElements and the
 * two WLAN tallies use up their iterators, every line asks the model service for a fresh one.
 */
package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.WlanAccessPointProperties;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.TreeSet;

public class ModelServiceSizeCheck {

	/**
	 * Advances the iterator to its end without keeping elements, so the iterator is spent
	 * afterwards; an empty iterator yields 0.
	 */
	static long countElements(Iterator i) {
		long count = 0;
		while (i.hasNext()) {
			i.next();
			count++;
		}
		return count;
	}

	public static void printCounts(PrintStream stream, ModelService modelService) {
		stream.println("Maps                  : " + countElements(modelService.allMaps()));
		stream.println("Contexts              : " + countElements(modelService.allContexts()));
		stream.println("ContextRegions        : " + countElements(modelService.allMapPolygonRegions()));
		stream.println("Rails                 : " + countElements(modelService.allRails()));
		stream.println("Open spaces           : " + countElements(modelService.allZones()));
		stream.println("LinkPoints            : " + countElements(modelService.allLinkPoints()));
		stream.println("Surveys               : " + countElements(modelService.allSurveys()));
		stream.println("Survey Groups         : " + countElements(modelService.allSurveyGroups()));
		stream.println("Survey Groups Assoc   : " + countElements(modelService.allSurveyGroupAssociations()));
		stream.println("Scannings             : " + countElements(modelService.allScannings()));
		stream.println("SignalStrengthMeas.   : " + countElements(modelService.allSignalStrengthMeasurements()));
		stream.println("MapPointMeasurements  : " + countElements(modelService.allMapPositionMeasurements()));
		stream.println("SignalSourceAssocs    : " + countElements(modelService.allSignalSourceAssociations()));
		stream.println("WlanAPProps           : " + countElements(modelService.allWlanAccessPointProperties()));
		stream.println("SignalSourcePositions : " + countElements(modelService.allPhysicalSignalSourcePositions()));
		stream.println("SignalStatistics      : " + countElements(modelService.allLogicalSignalSourceStatistics()));
		stream.println("RadioProperties       : " + countElements(modelService.allRadioProperties()));
		stream.println("Buildings             : " + countElements(modelService.allBuildings()));
		stream.println("Floors                : " + countElements(modelService.allFloors()));
		stream.println("Floor->Map assocs     : " + countElements(modelService.allFloorMapAssociations()));
		stream.println("Infrared properties   : " + countElements(modelService.allInfraredTransmitterProperties()));
		stream.println("Pssid contexts        : " + countElements(modelService.allPhysicalSignalSourceContexts()));
		// Requests a new iterator rather than reusing the one from the WLAN properties line above,
		// which countElements has already drained; the same holds for the simulated count below.
		stream.println("Smart sensors\t\t  : " + countSmartSensors(modelService.allWlanAccessPointProperties()));
		stream.println("Simulated APs\t\t  : " + countSimulated(modelService.allWlanAccessPointProperties()));
		stream.println("Reference points\t  : " + countElements(modelService.allReferencePoints()));
		
		stream.println("Active LSSID count    : " + modelService.getActiveLogicalSignalSourceIdSet().size());
		// Collects physical ids in a set so duplicates collapse: with associations L1→P5, L2→P5
		// and L3→P7 where only L1 and L2 are active, the set holds just P5 and the printed count
		// is 1.
		TreeSet activePssids = new TreeSet();
		Iterator ssaI = modelService.allSignalSourceAssociations();
		while (ssaI.hasNext()) {
			SignalSourceAssociation ssa = (SignalSourceAssociation) ssaI.next();
			// Only associations whose logical id is in the active logical set contribute their
			// physical id.
			if (modelService.getActiveLogicalSignalSourceIdSet().contains(ssa.getLogicalSignalSourceId()))
				activePssids.add(ssa.getPhysicalSignalSourceId());
		}
		stream.println("Active PSSID count    : " + activePssids.size());

	}

	/**
	 * Counts WLAN access point properties flagged as smart sensors; each element must be a
	 * WlanAccessPointProperties or the cast throws ClassCastException, and the iterator is left
	 * exhausted.
	 */
	static long countSmartSensors(Iterator iterator) {
		long count = 0;
		for ( ; iterator.hasNext(); ) {
			WlanAccessPointProperties p = (WlanAccessPointProperties) iterator.next();
			if (p.isSmartSensor())
				count++;
		}
		return count;
	}
	
	/**
	 * Counts simulated access points independently of the smart sensor count, so one entry can
	 * appear in both totals.
	 */
	static long countSimulated(Iterator iterator) {
		long count = 0;
		for ( ; iterator.hasNext(); ) {
			WlanAccessPointProperties p = (WlanAccessPointProperties) iterator.next();
			if (p.isSimulated())
				count++;
		}
		return count;
	}
	
}
