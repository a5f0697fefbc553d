/*
 * Wraps the native client interface as a process-wide singleton. getInstance lazily initializes
 * the DLL and reads the card handles, throwing RuntimeException if either returns a nonzero
 * status. The constructor preallocates every native buffer once and builds pointers to them: a
 * 512-entry scan-result array, a 255-entry T201 array, single T301 and ELP structs, and UInt32
 * counters. Native calls write into these same objects, so getScanResults, getNumberOfResults and
 * the configuration getters reflect whichever corresponding call ran last. Most per-card methods
 * turn a card index into a handle address from cardHandleStruct and return the native status code
 * as is. Hardware-change callbacks reach a composite listener wired in at construction.
 */
package com.sellenia.client;

import com.sellenia.client.callback.DetectHardwareChange;
import com.sellenia.client.callback.listener.CompositeHardwareChangeListener;
import com.sellenia.client.callback.listener.HardwareChangeListener;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.client.structure.EkaApiActiveSurveyRXResultStruct;
import com.sellenia.client.structure.EkaApiActiveSurveyTXResultStruct;
import com.sellenia.client.structure.EkaApiCardCapabilitiesStruct;
import com.sellenia.client.structure.EkaApiCardHandleStruct;
import com.sellenia.client.structure.EkaApiCardInformationStruct;
import com.sellenia.client.structure.EkaApiComPortsStruct;
import com.sellenia.client.structure.EkaApiElpConfigurationsStruct;
import com.sellenia.client.structure.EkaApiScanResultStruct;
import com.sellenia.client.structure.EkaApiScanSSIDs;
import com.sellenia.client.structure.EkaApiT201ConfigurationsStruct;
import com.sellenia.client.structure.EkaApiT301ConfigurationsStruct;
import com.smardec.j2native.ArrayArgument;
import com.smardec.j2native.Int16;
import com.smardec.j2native.Pointer;
import com.smardec.j2native.UInt32;

import org.apache.log4j.Logger;

public class SelleniaClientScanner implements WlanScanner
{
    private static final Logger LOG = Logger.getLogger(SelleniaClientScanner.class);
    /**
     * Set once by getInstance under its class-level lock.
     */
    private static SelleniaClientScanner instance = null;
    private final SelleniaClientInterface clientInterface;
    /**
     * Filled by the native card-handle read and refreshed in place by getCardHandles. Every card
     * index used by this class is a position in this struct.
     */
    private EkaApiCardHandleStruct cardHandleStruct;
    
    private EkaApiComPortsStruct comPortsStruct;
    private EkaApiScanSSIDs scanSSIDsStruct;
    /**
     * Fixed capacity of 512 entries. The native scan writes into it through
     * ekaApiScanResultPointer.
     */
    private EkaApiScanResultStruct[] scanResultStructArray; 
    private EkaApiT201ConfigurationsStruct[] t201ConfigurationsStructArray; 
    private EkaApiT301ConfigurationsStruct t301ConfigurationsStruct; 
    private EkaApiElpConfigurationsStruct elpConfigurationsStruct; 
    /**
     * Written by the native scan through numberOfResultsPointer. It tells how many entries of the
     * result array are valid.
     */
    private UInt32 numberOfResults;
    private UInt32 numberOfConfigurations;
    private UInt32 numberOfT301Configurations;
    private UInt32 numberOfElpConfigurations;
    /**
     * getScanResults reads elements from this wrapper, which is the object the native call was
     * pointed at.
     */
    private ArrayArgument scanResultStructArgumentArray;
    private Pointer ekaApiScanResultPointer;
    private Pointer numberOfResultsPointer;
    /**
     * Wall-clock milliseconds taken by the last scan call. It holds Long.MAX_VALUE until the first
     * scan.
     */
    private long latestScanTime;
    private Pointer t201ConfigurationsPointer;
    private Pointer t301ConfigurationsPointer;
    private Pointer elpConfigurationsPointer;
    private Pointer numberOfConfigurationsPointer;
    private Pointer numberOfT301ConfigurationsPointer;
    private Pointer numberOfElpConfigurationsPointer;
    private ArrayArgument t201ConfigurationsStructArgumentArray;
    /**
     * Fans out hardware-change callbacks to every listener added through addListener.
     */
    private CompositeHardwareChangeListener compositeHardwareChangeListener;

    /**
     * The synchronized lock ensures that concurrent first calls create only one scanner. If
     * createScanner throws, instance stays null and the next call tries again.
     */
    public static synchronized SelleniaClientScanner getInstance()
    {
        if (instance == null) {
            instance = createScanner();
        }
        return instance;
    }

    private static SelleniaClientScanner createScanner()
    {
        SelleniaClientInterface selleniaClientInterface = new SelleniaClientInterface();
        // The DLL must be initialized before card handles can be read. Either nonzero status
        // aborts creation.
        int initializationResult = selleniaClientInterface.initializeDll();
        if (initializationResult != 0)
            throw new RuntimeException("Failed to initialize dll.");
        
        EkaApiCardHandleStruct cardHandleStruct = new EkaApiCardHandleStruct();
        int cardHandleReading = selleniaClientInterface.getCardHandles(cardHandleStruct);
        if (cardHandleReading != 0)
            throw new RuntimeException("Failed to read card information");
        return new SelleniaClientScanner(selleniaClientInterface, cardHandleStruct);
    }

    private SelleniaClientScanner(SelleniaClientInterface clientInterface, EkaApiCardHandleStruct cardHandleStruct)
    {
        this.clientInterface = clientInterface;
        this.cardHandleStruct = cardHandleStruct;
        
        this.comPortsStruct = new EkaApiComPortsStruct();
        this.scanSSIDsStruct = new EkaApiScanSSIDs();
        // The struct array, its ArrayArgument and the Pointer are built in this order because each
        // wraps the one before it. Scans reuse them instead of allocating per call.
        this.scanResultStructArray = EkaApiScanResultStruct.createScanResultStructArray(512);
        this.numberOfResults = new UInt32();
        this.scanResultStructArgumentArray = new ArrayArgument(scanResultStructArray);
        this.ekaApiScanResultPointer = new Pointer(scanResultStructArgumentArray);
        this.numberOfResultsPointer = new Pointer(numberOfResults);
        this.latestScanTime = Long.MAX_VALUE;
        
        this.numberOfConfigurations = new UInt32();
        this.numberOfT301Configurations = new UInt32();
        this.numberOfElpConfigurations = new UInt32();
        this.t201ConfigurationsStructArray = EkaApiT201ConfigurationsStruct.createT201ConfigurationStructArray(255);
        this.t201ConfigurationsStructArgumentArray = new ArrayArgument(t201ConfigurationsStructArray);
        this.t201ConfigurationsPointer = new Pointer(t201ConfigurationsStructArgumentArray);
        this.numberOfConfigurationsPointer = new Pointer(numberOfConfigurations);
        this.t301ConfigurationsStruct = EkaApiT301ConfigurationsStruct.createT301ConfigurationStruct();
        this.t301ConfigurationsPointer = new Pointer(t301ConfigurationsStruct);
        this.elpConfigurationsStruct = EkaApiElpConfigurationsStruct.createElpConfigurationStruct();
        this.elpConfigurationsPointer = new Pointer(elpConfigurationsStruct);
        this.numberOfT301ConfigurationsPointer = new Pointer(numberOfT301Configurations);
        this.numberOfElpConfigurationsPointer = new Pointer(numberOfElpConfigurations);
        
        this.compositeHardwareChangeListener = new CompositeHardwareChangeListener();
        // The callback holds the composite listener itself, so listeners added later through
        // addListener also receive hardware-change notifications.
        DetectHardwareChange detectHardwareChange = new DetectHardwareChange();
        detectHardwareChange.setHardwareChangeReason(compositeHardwareChangeListener);
        clientInterface.setDetectionFunction(detectHardwareChange);
    }

    /**
     * Times the native call with System.currentTimeMillis and stores the elapsed time even when
     * the call fails. The status is returned, not thrown. Unlike the other per-card methods, this
     * one passes the UInt32 handle from getCardHandle rather than a handle address.
     */
    public int scan(int indexOfCardHandleToUse)
    {
        long startStamp = System.currentTimeMillis();
        
        UInt32 handle = cardHandleStruct.getCardHandle(indexOfCardHandleToUse);
        Int16 dwResult = new Int16();
        // The native call fills the preallocated result array and numberOfResults, and writes its
        // status into dwResult.
        clientInterface.getScanResults().invoke(dwResult, handle , ekaApiScanResultPointer , numberOfResultsPointer);  

        latestScanTime = System.currentTimeMillis() - startStamp;
        
        return dwResult.intValue();
    }
    
    /**
     * Re-reads the handles into the same struct the other methods index into, so indices may refer
     * to different cards afterwards. A nonzero status throws IllegalArgumentException.
     */
    public EkaApiCardHandleStruct getCardHandles()
    {
        int cardHandleReading = clientInterface.getCardHandles(this.cardHandleStruct);
        if (cardHandleReading != 0)
            throw new IllegalArgumentException("Failed to read card information");
        return cardHandleStruct;
    }

    /**
     * Returns the count from the last handle read without calling native code.
     */
    public int getNumberOfCardHandles()
    {
        return this.cardHandleStruct.numberOfHandles.intValue();
    }

    public EkaApiCardInformationStruct getCardInformation(int indexOfCardHandleToUse)
    {
        return getCardInformationInternal(indexOfCardHandleToUse, false);
    }

    /**
     * With shouldThrow false, a nonzero status is only logged at debug level and the struct is
     * still returned as left by the call. With shouldThrow true, an EkaApiException carrying the
     * status is thrown.
     */
    private EkaApiCardInformationStruct getCardInformationInternal(int indexOfCardHandleToUse, boolean shouldThrow)
    {
        EkaApiCardInformationStruct cardInformation = new EkaApiCardInformationStruct();
        int result = clientInterface.readCardInformationIntoStruct(cardInformation, cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
        if (result != 0) {
            LOG.debug("readCardInformationIntoStruct failed: " + result);
            if (shouldThrow) {
                throw new EkaApiException(result);
            }
        }
        return cardInformation;
    }

    public EkaApiCardCapabilitiesStruct getCardCapabilities(int indexOfCardHandleToUse)
    {
        return getCardCapabilitiesInternal(indexOfCardHandleToUse, false);
    }

    private EkaApiCardCapabilitiesStruct getCardCapabilitiesInternal(int indexOfCardHandleToUse, boolean shouldThrow)
    {
        EkaApiCardCapabilitiesStruct cardCapabilities = new EkaApiCardCapabilitiesStruct();
        int result = clientInterface.readCardCapabilitiesStruct(cardCapabilities, cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
        if (result != 0) {
            LOG.debug("readCardCapabilitiesStruct failed: " + result);
            if (shouldThrow) {
                throw new EkaApiException(result);
            }
        }
        return cardCapabilities;
    }
    
    public String getChannelList(int indexOfCardHandleToUse)
    {
        return clientInterface.getScanChannels(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
    }
    
    public int setChannelList(int indexOfCardHandleToUse, String channels)
    {
        return clientInterface.setScanChannels(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse), channels);
    }
    
    public String getCountry(int indexOfCardHandleToUse)
    {
        return clientInterface.getCountry(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
    }
    
    @Override
    public int setCountry(int indexOfCardHandleToUse, String country)
    {
        return clientInterface.setCountry(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse), country);
    }
    
    public int getBandsInUse(int indexOfCardHandleToUse) 
    {
        return clientInterface.getBandsToScan(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
    }

    public int setBandsToUse(int indexOfCardHandleToUse, int bandsMask) 
    {
        return clientInterface.setBandsToScan(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse), bandsMask);
    }
    
    public int setMode(int indexOfCardHandleToUse, WlanScannerMode surveyMode)
    {
        return clientInterface.setSurveyMode(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse), surveyMode.getModeNumber());
    }
    
    public WlanScannerMode getMode(int indexOfCardHandleToUse) 
    {
        int modeNumber = clientInterface.getSurveyMode(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
        return WlanScannerMode.fromInt(modeNumber);
    }

    public int setChannelWaitTime(int indexOfCardHandleToUse, int waitTime) 
    {
        return clientInterface.setChannelWaitTime(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse), waitTime);
    }
    
    public int getChannelWaitTime(int indexOfCardHandleToUse) 
    {
        return clientInterface.getChannelWaitTime(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
    }
    
    public int setScanMode(int indexOfCardHandleToUse, int mode) 
    {
        return clientInterface.setScanMode(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse), mode);
    }
    
    public int getScanMode(int indexOfCardHandleToUse, int mode) 
    {
        return clientInterface.getScanMode(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
    }

    /**
     * The shared SSID struct gets its count from the outer array length before the SSIDs
     * themselves are set, then goes to the native call. An empty array sets a count of 0.
     */
    public int setScanSSIDs(int indexOfCardHandleToUse, byte[][] ssids)
    {
        this.scanSSIDsStruct.setNumberOfSSIDs(ssids.length);
        this.scanSSIDsStruct.setSSIDs(ssids);
        return clientInterface.setScanSsids(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse) , scanSSIDsStruct); 
    }
    
    public int getLastError(int indexOfCardHandleToUse) 
    {
        return clientInterface.getLastError(cardHandleStruct.getHandleAddress(indexOfCardHandleToUse));
    }

    public long getLatestScanTime()
    {
        return this.latestScanTime;
    }

    public int getNumberOfResults()
    {
        return this.numberOfResults.intValue();
    }

    /**
     * Valid indices are below getNumberOfResults from the latest scan, and never more than the
     * 512-entry capacity. The returned struct is the reused buffer element, so the next scan
     * overwrites it.
     */
    public EkaApiScanResultStruct getScanResults(int numberIndex)
    {
        return (EkaApiScanResultStruct) scanResultStructArgumentArray.getElement(numberIndex);
    }
    
    /**
     * Fills the reused comPortsStruct, which getNumberOfComPorts then reads. A nonzero status
     * throws IllegalArgumentException.
     */
    public EkaApiComPortsStruct getAvailableComPorts() 
    {
        int result = clientInterface.getAvailableComPorts(this.comPortsStruct);
        if (result != 0)
            throw new IllegalArgumentException("Failed to available com ports");
        return comPortsStruct;
    }

    public int getNumberOfComPorts()
    {
        return this.comPortsStruct.numberOfComPorts.intValue();
    }

    /**
     * Any nonzero status throws, so a normal return always yields 0. The same rule holds for the
     * other use and read methods below.
     */
    public int useT201(int instance, int port, int baud, int enabled)
    {
        int result = clientInterface.useT201(instance, port, baud, enabled);
        if (result != 0)
            throw new IllegalArgumentException("Failed to use T201");
        return result;
    }

    /**
     * Fills the preallocated T201 array and numberOfConfigurations through their pointers.
     */
    public int readT201Configuration()
    {
        int result = clientInterface.getT201Configurations(t201ConfigurationsPointer , numberOfConfigurationsPointer);  
        if (result != 0)
            throw new IllegalArgumentException("Failed to get T201Configurations");
        return result;
    }
    
    public int useT301(int instance, int channel, String macAddress, int enabled)
    {
        int result = clientInterface.useT301(instance, channel, macAddress, enabled);
        if (result != 0)
            throw new IllegalArgumentException("Failed to use T301");
        return result;
    }

    /**
     * Fills the single T301 struct and its counter. getT301Configuration returns that same object.
     */
    public int readT301Configuration()
    {
        int result = clientInterface.getT301Configurations(t301ConfigurationsPointer , numberOfT301ConfigurationsPointer);  
        if (result != 0)
            throw new IllegalArgumentException("Failed to get T301 Configurations");
        return result;
    }
    
    public int useElp(int instance, int ipAddress, int port, String macAddress, int enabled)
    {
        int result = clientInterface.useElp(instance, ipAddress, port, macAddress, enabled);
        if (result != 0)
            throw new IllegalArgumentException("Failed to use ELP");
        return result;
    }

    public int readElpConfiguration()
    {
        int result = clientInterface.getElpConfigurations(elpConfigurationsPointer, numberOfElpConfigurationsPointer);
        if (result != 0)
            throw new IllegalArgumentException("Failed to get ELP Configurations");
        return result;
    }
    
    /**
     * Each of these counters is only meaningful after the matching read call has run.
     */
    public int getNumberOfConfigurations()
    {
        return this.numberOfConfigurations.intValue();
    }

    public int getNumberOfT301Configurations()
    {
        return this.numberOfT301Configurations.intValue();
    }

    public int getNumberOfElpConfigurations()
    {
        return this.numberOfElpConfigurations.intValue();
    }
    
    /**
     * The index should be below getNumberOfConfigurations, within the 255-entry T201 capacity.
     */
    public EkaApiT201ConfigurationsStruct getT201Configurations(int numberIndex)
    {
        return (EkaApiT201ConfigurationsStruct) t201ConfigurationsStructArgumentArray.getElement(numberIndex);
    }
    
    public EkaApiT301ConfigurationsStruct getT301Configuration()
    {
        return t301ConfigurationsStruct;
    }

    public EkaApiElpConfigurationsStruct getElpConfiguration()
    {
        return elpConfigurationsStruct;
    }
    
    @Override
    public void addListener(HardwareChangeListener listener)
    {
        this.compositeHardwareChangeListener.addListener(listener);
    }
    
    /**
     * The index is resolved to a handle address, and the caller's TX and RX structs are passed
     * straight to the native call, whose status is returned.
     */
    public int sendActivesurveyPacket(int nIndex, String pDestinationMac, int nPacketSize, EkaApiActiveSurveyTXResultStruct TXInfo, EkaApiActiveSurveyRXResultStruct RXInfo ) 
    {
        return clientInterface.sendActiveSurveyPacket(cardHandleStruct.getHandleAddress(nIndex), pDestinationMac, nPacketSize, TXInfo, RXInfo);
    }

    /**
     * The handles are refreshed first, then each card's information and capabilities are read with
     * shouldThrow true, so the first failing native call aborts the loop with an EkaApiException.
     */
    @Override
    public void tryToReadCardInformation()
    {
        int numberOfHandles = getCardHandles().numberOfHandles.intValue();
        for (int i = 0; i < numberOfHandles; i++) {
            getCardInformationInternal(i, true);
            getCardCapabilitiesInternal(i, true);
            getCardInformationInternal(i, true);
        }
    }

    @Override
    public void setT301CommunicationChannel(int cardHandleIndex, int communicationChannel)
    {
        // A nonzero response is logged at error level rather than thrown, so callers get no
        // failure signal from this method.
        long cardHandleAddress = cardHandleStruct.getHandleAddress(cardHandleIndex);
        int setCommunicationChannelResponse = clientInterface.setT301CommunicationChannel(cardHandleAddress, communicationChannel);
        if (setCommunicationChannelResponse != 0) {
            LOG.error(String.format("Could not set T301 Communication channel (result: %d)", setCommunicationChannelResponse));
        }
    }

}
