package com.sellenia.client;

import com.sellenia.client.constants.ChipSet;
import com.sellenia.wifi.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway over a numbered list of cards: each card index becomes one scanning interface.
 */
public abstract class AbstractClientGateway implements ClientGateway {

    protected abstract int getNumberOfCards();

    protected abstract Card getCardInformation(int handleIndex);

    /**
     * The chipset of the card; unknown unless a gateway can tell.
     */
    protected ChipSet getChipset(int handleIndex) {
        return ChipSet.UNKNOWN;
    }

    public List<ScanningInterface> createScanningInterfaceList() {
        List<ScanningInterface> result = new ArrayList<ScanningInterface>();
        int count = getNumberOfCards();
        for (int index = 0; index < count; index++) {
            result.add(new ScanningInterface(getCardInformation(index), index, this, getChipset(index)));
        }
        return result;
    }
}
