package com.sellenia.client.testing;

import com.sellenia.client.SelleniaClientScanner;
import com.sellenia.client.constants.EkaApiReturnValues;
import com.sellenia.client.constants.WlanScannerMode;

public class RestoreConfigurationTester {

    public static void main(String[] args) {
        SelleniaClientScanner eka = SelleniaClientScanner.getInstance();
        
        // remember the current settings so they can be restored after scanning
        int bandsInUse = eka.getBandsInUse(0);
        String oldChannelList = eka.getChannelList(0);
        WlanScannerMode oldMode = eka.getMode(0);
        int channelWaitTime = eka.getChannelWaitTime(0);
        
        eka.setMode(0, WlanScannerMode.SURVEY_MODE);
        eka.setBandsToUse(0, 4);
        eka.setChannelList(0, "");
        
        
        // Three scans in a row with the survey settings; each prints the return code and the
        // result count.
        for(int i = 0; i < 3; i++) {
            
        
        int ret = eka.scan(0);
        int results = eka.getNumberOfResults();
        
        System.out.println(EkaApiReturnValues.describe(ret) + ", results (" + results + ")");
        }
        // Put back the values saved above so the scanner is left as it was found.
        eka.setBandsToUse(0, bandsInUse);
        eka.setChannelList(0, oldChannelList);
        eka.setMode(0, oldMode);
        eka.setChannelWaitTime(0, channelWaitTime);
    }
}
