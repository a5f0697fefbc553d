/*
 * Declares the card-level scanning operations that SelleniaClientScanner provides. Each index
 * selects a card from the handle list that getCardHandles returns. A caller runs scan for a card,
 * then reads getNumberOfResults and fetches each result with getScanResults. In the shown
 * implementation, the int results are native status codes, where 0 means success, and the setters
 * configure bands, channels, country, mode and channel wait time per card.
 */
package com.sellenia.client;

import com.sellenia.client.callback.listener.HardwareChangeListener;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.client.structure.EkaApiCardCapabilitiesStruct;
import com.sellenia.client.structure.EkaApiCardHandleStruct;
import com.sellenia.client.structure.EkaApiCardInformationStruct;
import com.sellenia.client.structure.EkaApiScanResultStruct;

public interface WlanScanner
{
    EkaApiCardHandleStruct getCardHandles();

    EkaApiCardInformationStruct getCardInformation(int indexOfCardHandleToUse);

    EkaApiCardCapabilitiesStruct getCardCapabilities(int indexOfCardHandleToUse);

    int getNumberOfResults();

    /**
     * The index should be below getNumberOfResults. In the shown implementation, each result is a
     * reused buffer that the next scan overwrites.
     */
    EkaApiScanResultStruct getScanResults(int i);

    int scan(int indexOfCardHandleToUse);

    int getLastError(int indexOfCardHandleToUse);
    
    int getBandsInUse(int indexOfCardHandleToUse);
    
    int setChannelWaitTime(int indexOfCardHandleToUse, int waitTime);
    
    int setMode(int indexOfCardHandleToUse, WlanScannerMode surveyMode);
    
    WlanScannerMode getMode(int indexOfCardHandleToUse);

    int setBandsToUse(int indexOfCardHandleToUse, int mask);

    int setChannelList(int indexOfCardHandleToUse, String channelList);

    String getChannelList(int indexOfCardHandleToUse);

    int setCountry(int indexOfCardHandleToUse, String country);

    String getCountry(int indexOfCardHandleToUse);
    
    int getChannelWaitTime(int indexOfCardHandleToUse);

    void addListener(HardwareChangeListener listener);
    
    /**
     * In the shown implementation, this refreshes the handles and throws on the first card whose
     * information or capabilities cannot be read.
     */
    void tryToReadCardInformation();

	void setT301CommunicationChannel(int indexOfCardHandleToUse, int communicationChannel);
}
