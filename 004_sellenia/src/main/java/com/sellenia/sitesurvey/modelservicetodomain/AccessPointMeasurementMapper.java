/*
 * Builds an access point measurement for each WLAN access point record of the model service and
 * keys it by logical signal source id, answering later lookups by that id. map must run before any
 * lookup; an unknown id returns null, and a repeated id replaces the earlier entry.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.accesspoint.FrozenMeasurementUtil;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.WlanBand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccessPointMeasurementMapper implements IdToAccessPointMeasurement {

	private Map<Long, AccessPointMeasurement> map = new HashMap<>();
	
	public void map(ModelService modelService) {
		Iterator<WlanAccessPointProperties> iter = modelService.allWlanAccessPointProperties();
		while (iter.hasNext()) {
			WlanAccessPointProperties properties = iter.next();
			map.put(properties.getLogicalSignalSourceId(), createMeasurement(properties));
		}
	}

	private AccessPointMeasurement createMeasurement(WlanAccessPointProperties properties) {
		AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder();
		builder.setWlanBand(bandFrom(properties.getWlanBand()));
		builder.setChannel(Channel.fromNumber(properties.getAccessPointChannel()));
		builder.setNetwork(new Network(properties.getNetwork()));
		String macString = properties.getMacAddress();
		// MAC strings in the frozen form are parsed by the frozen-measurement helper, which also
		// supplies the freeze time set on the measurement; all other strings go through the plain
		// MAC parser.
		if (FrozenMeasurementUtil.isFrozenMac(macString)) {
			builder.setMac(FrozenMeasurementUtil.parseFrozenMac(macString));
			builder.setFreezeTime(FrozenMeasurementUtil.fakeFreezeTime(macString));
		} else {
			builder.setMac(MACAddress.parse(macString));
		}
		return builder.build();
	}

	/**
	 * Translates the visualization band enum one to one; any constant not listed falls through to
	 * UNKNOWN.
	 */
	private WlanBand bandFrom(WLAN_BAND modelServiceBand) {
		switch(modelServiceBand) {
			case A: return WlanBand.A;
			case B: return WlanBand.B;
			case G: return WlanBand.G;
			case UNKNOWN: return WlanBand.UNKNOWN;
		}
		return WlanBand.UNKNOWN;
	}

	@Override
	public AccessPointMeasurement getAccessPointMeasurement(long id) {
		return map.get(id);
	}


	
	
	
	
}
