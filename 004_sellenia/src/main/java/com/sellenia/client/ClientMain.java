/*
 * Runs a console test of the scanner library: the command-line arguments choose scan mode or
 * active survey mode, then the code lists COM ports and T201/T301 configurations once and enters
 * an endless hardware loop. Each pass reads the card handles, prints each card's information and
 * capabilities, picks a card by chipset and sets its mode. It then scans or sends survey packets
 * until the listener asks for devices to be checked again. The listener's donotaccess and
 * checkdeviceagain flags are the shared state that gates the loop's hardware calls and decides
 * when the loop starts over.
 */
package com.sellenia.client;

import com.sellenia.client.callback.listener.DefaultHardwareChangeReason;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.client.structure.EkaApiActiveSurveyRXResultStruct;
import com.sellenia.client.structure.EkaApiActiveSurveyTXResultStruct;
import com.sellenia.client.structure.EkaApiCardCapabilitiesStruct;
import com.sellenia.client.structure.EkaApiCardHandleStruct;
import com.sellenia.client.structure.EkaApiCardInformationStruct;
import com.sellenia.client.structure.EkaApiComPortsStruct;
import com.sellenia.client.structure.EkaApiScanResultStruct;
import com.sellenia.client.structure.EkaApiT201ConfigurationsStruct;
import com.sellenia.client.structure.EkaApiT301ConfigurationsStruct;

/**
 * The test application for the Sellenia Client.
 * <p/>
 * This application scans the wlan card and prints out the
 * results (scan data and latest scan time) to the system.out.
 * <p/>
 * In case of active survey mode, the application
 * performs active survey to the MAC address given
 * on the command line.
 */
public class ClientMain {

    /**
     * Active survey mode settings (from the command line).
     */
    private static Mode myMode;
    /**
     * Target address for active survey packets, taken from args[0]; it is never assigned in scan
     * mode and stays null there.
     */
    private static String myMacAddr;
    /**
     * Packet size passed unchanged to sendActivesurveyPacket, parsed from args[1].
     */
    private static int myPacketSz;
    /**
     * Pause in milliseconds after each survey packet, from args[2]; scan mode sets it to 0 and
     * never reads it.
     */
    private static int mySleepTime;

    /**
     * The client interface instance.
     */
    private static SelleniaClientScanner scanner;

    /**
     * The main entry point.
     * Initializes and starts the application and
     * scans the wlan card and prints out the
     * results (scan data and latest scan time).
     *
     * @param args The command line parameters.
     */
    public static void main(String[] args) {

        //default mode is scan mode
        if(args.length > 2) {
            // Three or more arguments select active survey mode, and any beyond the third are
            // ignored; for example "<mac> 100 500" gives packet size 100 and a 500 ms pause.
            System.out.println("Whoo, we are in active survey mode");
            myMode = Mode.ACTIVESURVEYMODE;
            myMacAddr   = args[0];
            // A non-numeric value makes Integer.valueOf throw NumberFormatException, which ends
            // main before any hardware is touched.
            myPacketSz  = Integer.valueOf(args[1]);
            mySleepTime = Integer.valueOf(args[2]);
            System.out.println("Using mac " + myMacAddr + ", packetSz " + myPacketSz +
                    "sleeptime" + mySleepTime);
        } else {
            // Zero, one or two arguments all fall through to scan mode, and those arguments are
            // ignored.
            System.out.println("Whii, we are in scan mode");
            myMode = Mode.SCANMODE;
            mySleepTime = 0;
        }

        // This one listener instance supplies the access and recheck flags read in every loop
        // below.
        DefaultHardwareChangeReason hardwareChangeReason = new DefaultHardwareChangeReason();

        scanner = SelleniaClientScanner.getInstance();

        // The listener is registered before the first hardware call, so its flags can change from
        // the very first query.
        scanner.addListener(hardwareChangeReason);

        // The COM port listing and both configuration reads run once and are not gated by the
        // donotaccess flag.
        EkaApiComPortsStruct comPorts = scanner.getAvailableComPorts();
        System.out.println ("Available COM Ports");
        for (int i =0; i < comPorts.numberOfComPorts.intValue(); i++)
        {
        	System.out.println ("PORT " + comPorts.getPortNumber(i));
        }
        
        System.out.println ("Find out T201 configurations");
        // A return value of 0 means the read succeeded; any other value skips the T201 listing
        // without a message.
        if(scanner.readT201Configuration() == 0){
        	
        	for (int i =0; i < scanner.getNumberOfConfigurations(); i++)
            {
            	EkaApiT201ConfigurationsStruct t201ConfigurationsStruct = scanner.getT201Configurations(i);
            	
            	System.out.println ("Configuration " + i);
            	System.out.println ("\tComPort  : " + t201ConfigurationsStruct.comPort.intValue());
            	System.out.println ("\tBaudRate : " + t201ConfigurationsStruct.baudRate.intValue());
            	System.out.println ("\tEnabled  : " + t201ConfigurationsStruct.enabled.intValue());
            
            }
        }
        
        System.out.println ("Find out T301 configurations");        
        if(scanner.readT301Configuration() == 0){
        	
        	// One struct holds the listen channel plus an array of entries, so the channel is
        	// printed once and the loop walks the array.
        	EkaApiT301ConfigurationsStruct t301ConfigurationsStruct = scanner.getT301Configuration();
        	
        	System.out.println ("\tChannelToListen  : " + t301ConfigurationsStruct.ChannelToListen.intValue());
        	
        	// The loop count comes from the scanner, so T301ConfigurationArray must hold at least
        	// that many entries.
        	for (int i =0; i < scanner.getNumberOfT301Configurations(); i++)
            {
            	System.out.println ("Configuration " + i);
            	System.out.println ("\tMacAddress "+ 
            			t301ConfigurationsStruct.T301ConfigurationArray[i].macAddress.toString());
            	System.out.println ("\tEnabled  : " + t301ConfigurationsStruct.T301ConfigurationArray[i].enabled.intValue());
            
            }
        }
        
        // This loop never ends; each pass ends with a 1000 ms sleep, so while access is denied the
        // hardware is polled about once a second.
        while (true) {

            System.out.println("Looping trough...." );

            // While the listener forbids access, the whole pass is skipped and only the trailing
            // sleep runs.
            if (!hardwareChangeReason.isDonotaccess()) {
                // read card handles
                EkaApiCardHandleStruct cardHandleStruct = scanner.getCardHandles();

                // print card handles
                printHandleReadingInformation(cardHandleStruct);

                // Declared outside the card loop and reassigned for each card index.
                EkaApiCardInformationStruct cardInformationStruct;
                EkaApiCardCapabilitiesStruct cardCapabilitesStruct;

                //Get capabilities
                int numberOfHandles = cardHandleStruct.numberOfHandles.intValue();
                // The flag is checked again for each card because a hardware change can arrive
                // partway through the loop.
                for (int cardIndex = 0; cardIndex < numberOfHandles; cardIndex++) {
                    if (!hardwareChangeReason.isDonotaccess()) {
                        cardInformationStruct = scanner.getCardInformation(cardIndex);

                        // print card information
                        printCardInformation(cardInformationStruct, cardIndex);

                        cardCapabilitesStruct = scanner.getCardCapabilities(cardIndex);

                        //print card capabilities
                        printCardCapabilities(cardCapabilitesStruct, cardIndex);

                        // The value is a bit mask: 1 is band A, 4 is band B and 8 is band G. For
                        // example, 12 (8 + 4) prints the B and G lines but not A.
                        int bandsInUse = scanner.getBandsInUse(cardIndex);

                        if ((bandsInUse & 1)
                                != 0) {
                            System.out.println("5 ghz A band selected to use.");
                        }

                        if ((bandsInUse & 4)
                                != 0) {
                            System.out.println("2.4 ghz B band selected to use.");
                        }       

                        if ((bandsInUse & 8)
                                != 0) {
                            System.out.println("2.4 ghz G band selected to use.");
                        }   

                        // The mode is queried only when the capability field equals exactly 1; any
                        // other value skips it.
                        if (cardCapabilitesStruct.AbilityToKeepAssociation.intValue() == 1) {
                            int currentMode = scanner.getMode(cardIndex).getModeNumber();

                            System.out.println("Survey mode is set to: " + currentMode);
                        }

                        // Two SSIDs are set for scanning only on cards whose SupportForScanCurrent
                        // field is exactly 1.
                        if (cardCapabilitesStruct.SupportForScanCurrent.intValue() == 1) {
                            String ssid1 = "1234567890123456789012345678901234";
                            String ssid2 = "Kukkaro";

                            // Each row holds the bytes of one SSID, encoded with the platform
                            // default charset by getBytes.
                            byte[][] ssidsToScan = new byte[2][];

                            ssidsToScan[0] = ssid1.getBytes();
                            ssidsToScan[1] = ssid2.getBytes();

                            scanner.setScanSSIDs(cardIndex, ssidsToScan);
                        }

                    }
                }

                // With no handles the code goes to the else branch and waits instead of scanning.
                if (cardHandleStruct.numberOfHandles.intValue() > 0) {
                	
                	// SURVEY_MODE is the default; it becomes T301_CALIBRATION only when both an
                	// Atheros card and a T301 card are found.
                	WlanScannerMode surveyMode = WlanScannerMode.SURVEY_MODE; 
                	
                	// Both ids start at -1, the not-found value returned by findCardWithChipset.
                	int t301CardId = -1;
                	int atherosId = -1;
                	// id is the card index that gets scanned; it stays 0 when no Atheros card is
                	// found.
                	int id = 0;
                	            	
                	// The T301 search runs only after an Atheros card is found. For example,
                	// Atheros at index 1 and T301 at index 0 give id 0 with T301_CALIBRATION.
                	atherosId = findCardWithChipset(ChipSet.ATHEROS.getId(), cardHandleStruct);
                	if(atherosId != -1){
                		t301CardId = findCardWithChipset(ChipSet.T301.getId(), cardHandleStruct);
                		if(t301CardId != -1){
                			surveyMode = WlanScannerMode.T301_CALIBRATION;
                			id = t301CardId;
                		}
                		else{                			
                			id = atherosId;
                		}            		
                	}   

                    // The mode is always set on the Atheros card, even when id points at the T301
                    // card; with no Atheros card no mode is set at all.
                    if(atherosId != -1) {

	                    // Active survey mode from the command line overrides whichever survey mode
	                    // was chosen above.
	                    if(myMode == Mode.ACTIVESURVEYMODE) {
	                    	scanner.setMode(atherosId, WlanScannerMode.ACTIVE_SURVEY);
	                    }
	                    else {
	                    	scanner.setMode(atherosId, surveyMode);
	                    }
                    }                    

                    // Scanning or sending repeats until the listener sets checkdeviceagain; the
                    // outer loop then reads the handles again.
                    while (!hardwareChangeReason.isCheckdeviceagain()) {
                        if(myMode == Mode.SCANMODE) {
                            // now, scan for devices
                            if (!hardwareChangeReason.isDonotaccess()) {
                                // A return value of 0 means the scan succeeded and its results can
                                // be read by index.
                                int scanSuccess = scanner.scan(id);

                                // now print the results to console
                                if (scanSuccess == 0) {
                                    System.out.println("  scan time:" + scanner.getLatestScanTime());
                                    System.out.println("  results:" + scanner.getNumberOfResults());

                                    // The count is read again and used as the bound for
                                    // getScanResults indexes 0 to count - 1.
                                    int numberOfResults = scanner.getNumberOfResults();

                                    for (int i = 0; i < numberOfResults; i++) {
                                        EkaApiScanResultStruct scanResultStruct = scanner.getScanResults(i);

                                        // print one scan result
                                        printScanResultStruct(scanResultStruct);
                                    }
                                } else {
                                    // The error is always read with index 0, whichever card was
                                    // scanned.
                                    System.out.println("Scan failed: " + scanSuccess + " error " + scanner.getLastError(0));
                                    // A short 10 ms pause before the next scan attempt after a
                                    // failure.
                                    sleep(10);
                                }
                            } else {
                                System.out.println("DLL Access is denied...");
                            }
                        }
                        else { //active survey mode (send packet to server)

                            //Initialize data structures for tx and rx statistics.
                            EkaApiActiveSurveyRXResultStruct rxData = new EkaApiActiveSurveyRXResultStruct();
                            // New statistics structs are created on each send and passed into the
                            // call; they are printed only when it returns 0.
                            EkaApiActiveSurveyTXResultStruct txData = new EkaApiActiveSurveyTXResultStruct();

                            // The packet is always sent on card index 0 with the address and size
                            // from the command line.
                            int sendSuccess = scanner.sendActivesurveyPacket(0, myMacAddr, myPacketSz, txData, rxData);

                            if(sendSuccess == 0) {
                                printActiveSurveyTxData(txData);
                                printActiveSurveyRxData(rxData);
                            }
                            else {
                                System.out.println("could not send active survey packet (" + sendSuccess +
                                        "error" + scanner.getLastError(0));
                            }

                            // With a pause of 0, packets are sent back to back with no delay.
                            sleep(mySleepTime);
                        }
                    }

                    // Reached only after the listener sets checkdeviceagain; control returns to
                    // the outer loop.
                    System.out.println("Exiting scan function to check devices again...");
                } else {

                    System.out.println("No WLAN card detected. Waitin for...");
                    // This 1000 ms sleep plus the one at the end of the pass gives about 2 s
                    // between checks when no card is found.
                    sleep(1000);
                }

            }
            sleep(1000);
        }


    }

    /**
     * Does the search for wifi card (based on the define chipset)
     * @param chipSet chipset
     * @param cardHandleStruct card struct
     * @return card id or -1
     */
    private static int findCardWithChipset(int chipSet, EkaApiCardHandleStruct cardHandleStruct) {
    	// Stays -1 when no card's chipType matches, and callers test for that value.
    	int id = -1;
    	for(int i=0; i<cardHandleStruct.numberOfHandles.intValue(); i++) {
    		// Card information is fetched again for each index; the first index that matches wins
    		// and the loop breaks.
    		EkaApiCardInformationStruct cardInformationStruct = scanner.getCardInformation(i);
    		if(cardInformationStruct.chipType.intValue() == chipSet) {
    			id = i;
    			break;
    		}
    	}
    	return id;
    }

    /**
     * Prints the scan data to the system. out.
     *
     * @param scanResultStruct The struct containing the scan data.
     */
    private static void printScanResultStruct(EkaApiScanResultStruct scanResultStruct) {

        // A result whose scan channel is 0 ends the whole process with exit status 1 before
        // anything is printed.
        if (scanResultStruct.scanChannel.intValue() == 0) {
            System.out.println ("SCAN CHANNEL ZERO DETECTED");
            System.exit(1);
        }

        // An AP channel of 0 ends the process with exit status 2; this is checked only after the
        // scan channel passed.
        if (scanResultStruct.apChannel.intValue() == 0) {
            System.out.println ("AP CHANNEL ZERO DETECTED");
            System.exit(2);
        }

        // One tab-separated line per result: AP channel, BSSID, RSSI, scan channel with its
        // frequency, TX power, timestamp, SSID and vendor identifier.
        System.out.println("\t" +
                scanResultStruct.apChannel + "\t" +
                SelleniaClientInterface.macAddressToString(scanResultStruct.bssid) + "\t" +
                scanResultStruct.rssi + "\t" +
                scanResultStruct.scanChannel + " (" + scanResultStruct.channelInHz + ") " + "\t" +
                scanResultStruct.txPower + "\t" +
                scanResultStruct.timeStamp + "\t" +
                SelleniaClientInterface.toString(scanResultStruct.ssid) + "\t" +
                SelleniaClientInterface.toString(scanResultStruct.vendorSpecificIdentifier,
                		scanResultStruct.vendorSpecificIdentifierLength.intValue()));
    }

    /**
     * Logs the wlan card handle reading information.
     *
     * @param cardHandleStruct The struct containing the wlan card handle reading results.
     */
    private static void printHandleReadingInformation(EkaApiCardHandleStruct cardHandleStruct) {
        System.out.println("** Getting card handles:\t");
        System.out.println("    Found handles:\t" + cardHandleStruct.numberOfHandles.intValue());
        System.out.println();
    }

    /**
     * Logs the wlan card information.
     *
     * @param cardInformationStruct The struct containing the wlan card information.
     */
    private static void printCardInformation(EkaApiCardInformationStruct cardInformationStruct, int cardIndex) {
        System.out.println("** Getting card information from slot " + cardIndex);
        System.out.println("    Chip type:  \t" + cardInformationStruct.chipType);
        System.out.println("    Device name:\t" + cardInformationStruct.deviceName);
        System.out.println("    VendorName:     \t" + cardInformationStruct.vendorName);
        System.out.println("    MAC:        \t" + SelleniaClientInterface.macAddressToString(cardInformationStruct.macAddress));
        System.out.println("    ChipSet:    \t" + cardInformationStruct.chipSetInformation);
        System.out.println("    Vendor:     \t" + cardInformationStruct.vendor);
        System.out.println();
    }

    /**
     * Logs the wlan card capabilities.
     *
     * @param cardCapabilitesStruct The struct containing the wlan card capabilities.
     */
    private static void printCardCapabilities(EkaApiCardCapabilitiesStruct cardCapabilitesStruct, int cardIndex) {
        System.out.println("** Getting card capabilities from slot " + cardIndex);
        System.out.println("    SupportedBands:            \t" + cardCapabilitesStruct.SupportedBands);
        System.out.println("    SupportedScanTypes:        \t" + cardCapabilitesStruct.SupportedScanTypes);
        System.out.println("    SupportForActiveSurvey:    \t" + cardCapabilitesStruct.SupportForActiveSurvey);
        System.out.println("    AbilityToSelectChannels:   \t" + cardCapabilitesStruct.AbilityToSelectChannels);
        System.out.println("    AbilityToChangeBands:      \t" + cardCapabilitesStruct.AbilityToChangeBands);
        System.out.println("    AbilityToChangeScanType:   \t" + cardCapabilitesStruct.AbilityToChangeScanType);
        System.out.println("    AbilityToChangeScanTimes:  \t" + cardCapabilitesStruct.AbilityToChangeScanTimes);
        System.out.println("    AbilityToKeepAssociation:  \t" + cardCapabilitesStruct.AbilityToKeepAssociation);
        System.out.println("    SupportForScanCurrent:     \t" + cardCapabilitesStruct.SupportForScanCurrent);
        System.out.println();
    }
    
    /**
     * Prints the tx statistics.
     *
     * @param txData tx statistics structure.
     */
    private static void printActiveSurveyTxData(EkaApiActiveSurveyTXResultStruct txData) {
        System.out.println("\n*** TX STATISTICS ***");
        System.out.println("  txFiltered:        " + txData.txFiltered);
        System.out.println("  txRetries:");
        // Exactly 16 retry counters are printed, so txRetries must have at least 16 entries.
        for(int i=0; i<16; i++) {
            System.out.println("    " + i + ": " + txData.txRetries[i]);
        }
        System.out.println("  txExessiveRetries: " + txData.txExcessiveRetries);
        System.out.println("  txAckRssi:         " + txData.txAckRssi);
        System.out.println("  txHwAcsMissing:    " + txData.txHwAcksMissing);
        System.out.println("  txRtsErrors:       " + txData.txRtsErrors);
        System.out.println("  txRequests:        " + txData.txRequests);
        System.out.println("  txRequestsDenied:  " + txData.txRequestsDenied);
        System.out.println("  txFifoUnderruns:   " + txData.txFifoUnderruns);
        System.out.println("  txDataRate:        " + txData.txDataRate);
    }

    /**
     * Print the rx statistics.
     *
     * @param rxData rx statistics structure.
     */
    private static void printActiveSurveyRxData(EkaApiActiveSurveyRXResultStruct rxData) {
        System.out.println("\n*** RX STATISTICS ***");
        System.out.println("  rxRssi:               " + rxData.rxRssi);
        System.out.println("  rxSwFcsErrors:        " + rxData.rxSwFcsErrors);
        System.out.println("  rxHwFcsErrors:        " + rxData.rxHwFcsErrors);
        System.out.println("  rxDecryptErrors:      " + rxData.rxDecryptErrors);
        System.out.println("  rxDuplicates:         " + rxData.rxDuplicates);
        System.out.println("  rxMultipleDuplicates: " + rxData.rxMultipleDuplicates);
        System.out.println("  rxFifoOverruns:       " + rxData.rxFifoOverruns);
        System.out.println("  rxMulticastFrames:    " + rxData.rxMulticastFrames);
        System.out.println("  rxDataRate:           " + rxData.rxDataRate);
    }        

    /**
     * Active survey mode indicator.
     */
    private enum Mode {
        /**
         * The default set by main when two or fewer arguments are given.
         */
        SCANMODE,
        ACTIVESURVEYMODE
    };

    /**
     * Static sleep method for the main thread.
     * @param time time to sleep.
     */
    private static void sleep(int time) {
        // Any exception, including an interrupt, is printed and swallowed, so the caller's loop
        // simply continues.
        try {
            System.out.println("Sleeping " + time + " ms" );
            Thread.sleep(time);
        } catch(Exception e) {
            System.out.println("SLEEP failed!");
            e.printStackTrace();
        }
    }
}
