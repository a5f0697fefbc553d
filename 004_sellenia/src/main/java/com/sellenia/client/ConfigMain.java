package com.sellenia.client;

import com.sellenia.client.callback.listener.DefaultHardwareChangeReason;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.client.structure.EkaApiCardHandleStruct;
import com.sellenia.client.structure.EkaApiCardInformationStruct;
import com.sellenia.client.structure.EkaApiScanResultStruct;

/**
 * The configuration test application for the Sellenia Client.
 * <p/>
 * This application scans the wlan card in a background thread and
 * prints out the results (scan data and latest scan time) to the system.out,
 * while the main thread cycles through the given band, channel list and
 * channel wait time settings.
 */
public class ConfigMain {

    /**
     * The client interface instance.
     */
    private static SelleniaClientScanner scanner;
    /**
     * Defaults used when the arguments are absent: card 0, and 3000 ms between setting changes.
     */
    private static int cardId = 0;
    private static int settingSleep = 3000;
    
    private static void printUsage()
    {
    	System.out.println ("Usage: " + ConfigMain.class.getName() + "<card id> <interval> <bands> <channels>");
    	System.out.println ("where:    <card id>  = card number");
    	System.out.println ("          <interval> = setting change internal in ms");
    	System.out.println ("          <bands>    = a or b or g");
    	System.out.println ("          <channel>  = 1 - 14 (b,g) or 34 - 161 (a)");
    	
    }

    /**
     * The main entry point.
     * Initializes and starts the application and
     * scans the wlan card and prints out the
     * results (scan data and latest scan time).
     *
     * @param args The command line parameters.
     */
    public static void main(String[] args) {
    	
    	// band bit values: 4 = 2.4 GHz B, 8 = 2.4 GHz G, 1 = 5 GHz A
    	int bands[]            = { 4, 
    			8, 
    			1 };
    	
    	// The three setting arrays are used in parallel, one entry of each per step.
    	String channels[]        = { "1,4,9", "2,3,11", "34,36,38,40,52" };
    	
    	// Wait times are kept as strings and parsed when applied.
    	String channelWaitTime[] = { "50", "100", "75" };
    	
    	    	
    	// Walks the arguments from last to first and handles each by position. Arguments past the
    	// fifth are ignored. "-h" is recognised only as the first argument.
    	for (int i = args.length; i > 0; i--)
    	{
    		switch (i -1)
    		{
	    		case 0:
    			{
    				if (args [0].equals ("-h"))
    				{
    					printUsage();
    					return;
    				}
    				else cardId = Integer.parseInt (args [0]);
    			}
    			break;
	    		
    			case 1:
		    	{
    				settingSleep = Integer.parseInt (args [1]);
    			}
    			break;

    			case 2:
		    	{
		    		// Bands are separated by ';'. For example, "a;g" gives {1, 8}.
		    		String [] bandStr = args [2].split(";");
		    		
		    		bands = getBandsFromStr (bandStr);
		    	}
		    	break;
		
		    	case 3:
		    	{
		    		// Each ';'-separated entry is one channel list that keeps its commas, for
		    		// example "1,6,11;36,40".
		    		channels = args [3].split (";");
	    		}
		    	break;
		
		    	case 4:
		    	{
		    		// The fifth argument supplies the wait times in ms, separated by ';'.
		    		channelWaitTime = args [4].split (";");
	    		}
	    		break;
	    		
	    		default:
	    			break;
    		}
    	}
   

        final DefaultHardwareChangeReason hardwareChangeReason = new DefaultHardwareChangeReason();

        scanner = SelleniaClientScanner.getInstance();

        scanner.addListener(hardwareChangeReason);

        probeCards (hardwareChangeReason);
       
        // Scans forever alongside the main loop. It waits while the access flag is set and reads
        // cardId as set before start.
        Thread scanThread = new Thread ()
        {
        	@Override
        	public void run()
        	{   
        		while (true)
        		{
        		    if (hardwareChangeReason.isDonotaccess ())
        		    {
        		    	System.out.println ("*** do not access hw = true ***");
        		    	ConfigMain.sleep (10);
        		    	continue;
        		    }
        		    int scanSuccess = scanner.scan(cardId);

        		    // now print the results to console
        		    if (scanSuccess == 0) 
        		    {
        		    	System.out.println("  scan time:" + scanner.getLatestScanTime());
        				System.out.println("  results:" + scanner.getNumberOfResults());
        				
        				int numberOfResults = scanner.getNumberOfResults();
        				
        				for (int j =0; j < numberOfResults; j++)
        				{
        					EkaApiScanResultStruct scanResultStruct = scanner.getScanResults(j);
        					
        					// print one scan result
        					printScanResultStruct(scanResultStruct);
        				}
        		    }
        		    else 
        		    {
        		    	System.out.println("Scan failed: " + scanSuccess + " error " + scanner.getLastError(0));       		    	
        		    	// A short pause after a failed scan before retrying.
        		    	ConfigMain.sleep (10);
        		    }    			
        		}       		
        	}
        };
        
        scanThread.start();
        
        int index = 0;
        
        // The cycle length is the shortest of channels, bands and channelWaitTime, so indexing
        // stays within all three.
        int indexMax = Math.min (channels.length, Math.min (bands.length, channelWaitTime.length)) - 1;
        
        // Survey mode is set once before cycling, and set again below whenever the listener asks
        // for a device recheck.
        int setMode = scanner.setMode (cardId, WlanScannerMode.SURVEY_MODE);
        if (setMode != 0) System.out.println("SetMode failed: " + setMode + " error " + scanner.getLastError(0));
        
        while (true)
        {        	
        	// The mode is re-applied on every pass while this flag reads true.
        	if (hardwareChangeReason.isCheckdeviceagain ())
        	{
        		if (!hardwareChangeReason.isDonotaccess ())
        		{
        			setMode = scanner.setMode (cardId, WlanScannerMode.SURVEY_MODE);
        			if (setMode != 0) System.out.println("SetMode failed: " + setMode + " error " + scanner.getLastError(0));        			
        		}
        		else
        		{
        			System.out.println ("*** do not access hw = true ***");
        		}
        	}
        	
        	if (!hardwareChangeReason.isDonotaccess ())
        	{	        		
        		System.out.println ("Setting band " + bands[index] + 
        				" channel " + channels[index] + 
        				" channel wait " + channelWaitTime[index]);
        		
		    	int ret = scanner.setBandsToUse(cardId, bands [index]);
		    	if (ret != 0) System.out.println("Bands failed: " + ret + " error " + scanner.getLastError(0));	    	
		    	
		    	ret = scanner.setChannelList(cardId, channels [index]);
		    	if (ret != 0) System.out.println("Channels failed: " + ret + " error " + scanner.getLastError(0));
		    	
		    	// A non-numeric wait time throws NumberFormatException and ends the main loop.
		    	ret = scanner.setChannelWaitTime (cardId, Integer.parseInt (channelWaitTime[index]));
		    	if (ret != 0) System.out.println("Waittime failed: " + ret + " error " + scanner.getLastError(0));
		    	
		    	// Wraps to the first setting. With three lists the index runs 0, 1, 2, 0, ...
		    	if (++index > indexMax) index = 0; 
		    	
		    	// Each setting is held for settingSleep ms before moving on.
		    	sleep (settingSleep);
        	}
        	else
        	{
        		System.out.println ("*** do not access hw = true ***");
        	
        		sleep (10);
        	}
        }

    }
    
    /**
     * Matching is case-insensitive, and any letter other than a, b or g maps to 4 (B band).
     */
    private static int[] getBandsFromStr(String[] bandStr) {
    	int bands[] = new int[bandStr.length]; 
    	for(int i=0; i<bands.length; i++) {
    		
    		if (bandStr [i].equalsIgnoreCase ("a")) 
    		{
    			bands [i] = 1;
    		}
    		else if (bandStr [i].equalsIgnoreCase ("b"))
    		{
    			bands [i] = 4;
    		}	    			    			
    		else if (bandStr [i].equalsIgnoreCase ("g")) 
    		{
    			bands [i] = 8;
    		}
    		else
    		{
    			bands [i] = 4;
    		}
	    		
    	}
    	return bands;
    }

	/**
	 * Prints the handles and each card's information. Returns the card count, or 0 when access is
	 * denied.
	 */
	private static int probeCards (DefaultHardwareChangeReason hardwareChangeReason)
    {
		int numCards = 0;
        if (!hardwareChangeReason.isDonotaccess ())
        {
	        // read card handles
	        EkaApiCardHandleStruct cardHandleStruct = scanner.getCardHandles ();
	
	        // print card handles
	        printHandleReadingInformation (cardHandleStruct);
	
	        EkaApiCardInformationStruct cardInformationStruct;
	        
	        numCards = cardHandleStruct.numberOfHandles.intValue();
                
	        for (int cardIndex = 0; cardIndex < numCards; cardIndex++)
	        {
	        	if (!hardwareChangeReason.isDonotaccess ())
	        	{
		            cardInformationStruct = scanner.getCardInformation (cardIndex);
		
		            // print card information
		            printCardInformation (cardInformationStruct, cardIndex);
	        	}
	        	else
        		{
        			System.out.println ("*** do not access hw = true ***");        		
        		}	            		
	        }
        }
        else
		{
        	System.out.println ("*** do not access hw = true ***");		
		}
        	
        return numCards;
    }
    
    /**
     * Prints the scan data to the system. out.
     *
     * @param scanResultStruct The struct containing the scan data.
     */
    private static void printScanResultStruct(EkaApiScanResultStruct scanResultStruct) {

        // Unlike ClientMain, a zero channel skips only this result instead of exiting.
        if (scanResultStruct.scanChannel.intValue() == 0) {
            System.out.println ("SCAN CHANNEL ZERO DETECTED");
            return;
        }

        if (scanResultStruct.apChannel.intValue() == 0) {
            System.out.println ("AP CHANNEL ZERO DETECTED");
            return;
        }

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
     * Static sleep method for the main thread.
     * @param time time to sleep.
     */
    private static void sleep(int time) {
        // Every exception is caught and only printed; an interrupt is swallowed. A negative time
        // also lands here, as IllegalArgumentException.
        try {
            System.out.println("Sleeping " + time + " ms" );
            Thread.sleep(time);
        } catch(Exception e) {
            System.out.println("SLEEP failed!");
            e.printStackTrace();
        }
    }
}
