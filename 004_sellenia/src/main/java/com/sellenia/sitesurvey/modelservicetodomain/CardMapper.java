/*
 * Turns each scanning device of the model service into a card keyed by device id and wraps the
 * cards in a CardMap; if a device id repeats, the last device wins.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.ScanningDevice;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardMapper {

	public CardMap createCardMap(ModelService modelService) {
		Map<Long, Card> cardsById = new HashMap<>();
		Iterator<ScanningDevice> iter = modelService.allScanningDevices();
		while (iter.hasNext()) {
			ScanningDevice device = iter.next();
			cardsById.put(device.getId(), createCard(device));
		}
		return new CardMap(cardsById);
	}

	private Card createCard(ScanningDevice device) {
		// Only the name, MAC and device identification come from the device; the driver fields and
		// two other card strings are empty, and no bands are set.
		Driver driver = new Driver("", "", "", "");
		MACAddress mac = MACAddress.parse(device.getMac());
		return DefaultCard.createWithoutbands(driver, device.getName(), "", "", mac, device.getDeviceIdentification());
	}
		
}
