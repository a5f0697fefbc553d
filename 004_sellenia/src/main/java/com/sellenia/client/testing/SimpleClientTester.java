package com.sellenia.client.testing;

import com.sellenia.client.SelleniaClientScanner;
import com.sellenia.client.constants.EkaApiReturnValues;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.client.structure.EkaApiT301ConfigurationsStruct;

import java.io.IOException;

public class SimpleClientTester {

        private static boolean running = true;
        
        public static void main(String[] args) throws IOException, InterruptedException {

            final SelleniaClientScanner eka = SelleniaClientScanner.getInstance();
            Runnable scanning = new Runnable() {

                @Override
                public void run() {
                    // The flag is checked only between scans, so a stop request takes effect after
                    // the scan in progress returns.
                    while (running) {
                        int ret = eka.scan(0);
                        int resultCount = eka.getNumberOfResults();

                        System.out.println(EkaApiReturnValues.describe(ret) + ", results (" + resultCount + ")");
                    }
                }
            };

            eka.readT301Configuration();
            System.out.println("Number of card handles: " + eka.getNumberOfCardHandles());
            System.out.println("Scanning with: " + eka.getCardInformation(0));
            System.out.println("number of T301 configurations: " + eka.getNumberOfT301Configurations());
            System.out.println("T301 channel: " + eka.getT301Configuration().ChannelToListen.intValue());

            eka.setMode(0, WlanScannerMode.SURVEY_MODE);
            eka.setBandsToUse(0, 4);
            eka.setChannelList(0, "");
            Thread scan = new Thread(scanning);
            scan.start();

            // this is just to allow any key to stop scanning.
            System.out.println("Hit the keyboard to stop scanning.");
            // Blocks until one byte arrives on standard input; on most consoles that needs Enter.
            System.in.read();
            running = false;

            // Wait for the last scan to finish before touching the T301 configurations, so no scan
            // runs while they change.
            scan.join();
            EkaApiT301ConfigurationsStruct t301Configs = eka.getT301Configuration();
            // One call per reported configuration, each reusing the shared listening channel and
            // that entry's MAC address.
            for (int i = 0; i < eka.getNumberOfT301Configurations(); i++) {
                System.out.println("disabling T301 instance " + i);
                eka.useT301(i, t301Configs.ChannelToListen.intValue(), t301Configs.T301ConfigurationArray[i].macAddress.toString(), 0);
            }
            System.exit(0);
        }
}
