/*
 * Groups survey data into ScanningBuffer objects keyed by the id given to addSample, matched later
 * against getSurveyId. load fetches measurements only for ids already in the map, so addSample
 * must run before load. load also stores an iterator over all scannings. advanceScans consumes
 * that iterator forward across calls and hands each scanning to its buffer.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.SurveyMeasurementService;

import java.util.HashMap;
import java.util.Iterator;

public class SurveyScanIndex {
	private HashMap buckets= new HashMap();
	private Iterator scanIterator;
	
	public void addSample(long scanId, ScanListener callback) {
		// Keys are boxed to Long, so each id gets a single buffer that collects every listener
		// registered for it.
		ScanningBuffer scanInfo= (ScanningBuffer) this.buckets.get(scanId);		
		if(scanInfo == null) {
			scanInfo= new ScanningBuffer(this, scanId);
			this.buckets.put(scanId, scanInfo);
		}
		scanInfo.addListener(callback);
	}
	
	// Feeds pending scannings to their buffers until the scanning with the given id is reached.
	public boolean advanceScans(long scanId) {
		// The iterator is shared across calls, so each scanning is delivered at most once. The
		// matching scanning is delivered before true is returned. After exhaustion every call
		// returns false, and calling before load fails on the null iterator.
		while(this.scanIterator.hasNext()) {
			Scanning pendingScan= (Scanning) this.scanIterator.next();
			long pendingSurveyId= pendingScan.getSurveyId();
			ScanningBuffer pendingInfo= (ScanningBuffer) this.buckets.get(pendingSurveyId);
			if(pendingInfo != null) {
				pendingInfo.addPendingScan(pendingScan);
			}
			long pendingScanId= pendingScan.getId();
			if(pendingScanId == scanId) {
				return true;
			}
		}
		return false;
	}

	public void load(SurveyMeasurementService service) {
		Iterator allScans= service.allScannings();
		this.scanIterator= allScans;
		SurveyMeasurementService subSet= service.getSurveyMeasurementServiceSubset(this.buckets.keySet());
		Iterator allSamples= subSet.allSignalStrengthMeasurements();
		while(allSamples.hasNext()) {
			SignalStrengthMeasurement sample= (SignalStrengthMeasurement) allSamples.next();
			ScanningBuffer scanInfo= (ScanningBuffer) this.buckets.get(sample.getSurveyId());
			if(scanInfo != null) {
				scanInfo.addMeasurement(sample);
			}
		}
		// Buffers are reset only after all measurements have been added.
		for(Iterator it= this.buckets.values().iterator(); it.hasNext(); ) {
			ScanningBuffer value= (ScanningBuffer) it.next();
			value.reset();
		}
	}
}
