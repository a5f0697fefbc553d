/*
 * Hosts an NRadioScanningDisplay in a non-modal dialog above a Close button, and adds a main
 * method that feeds it random scans. main shows the dialog on the Swing event thread, then loops
 * forever on its own thread. Every half second it builds a scan of five random measurements and
 * pushes it on the event thread.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.NoneAccessPointInfo;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.WlanBand;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class NRadioScanningDisplayDialog {

    private final JDialog dialog;

    public NRadioScanningDisplayDialog(JFrame frame, NRadioScanningDisplay display) {
        dialog = new JDialog(frame, "802.11n Details");
        // Closing only hides the dialog, so the same dialog and display can be shown again with
        // show.
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        dialog.getContentPane().add(display.getComponent(), BorderLayout.CENTER);
        dialog.getContentPane().add(new JButton(createCloseAction()), BorderLayout.SOUTH);
        dialog.pack();
        // A null reference centres the dialog on the screen.
        dialog.setLocationRelativeTo(null);
    }

    private Action createCloseAction() {
        return new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        };
    }

    public void show() {
        dialog.setVisible(true);
    }

    public JDialog getDialog() {
        return dialog;
    }

    @SuppressWarnings("unused")
    public static void main(String[] args) {
        // One fixed time point serves every measurement and every scan, so times never advance
        // between scans.
        final TimePoint TIME = TimePoint.atMidnightGMT(2006, 6, 22);
        // The frame only owns the dialog and is never shown.
        JFrame frame = new JFrame("test");
        Random random = new Random();
        final NRadioScanningDisplay display = new NRadioScanningDisplay();
        final NRadioScanningDisplayDialog dialog = new NRadioScanningDisplayDialog(frame,
                                                                                   display);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.show();
            }
        });
        while (true) {
            List<Measurement> measurements = new ArrayList<Measurement>();
            for (int i = 0; i < 5; i++) {
                // Signal is random.nextInt(60) - 80, a value from -80 to -21 dBm. Noise is fixed
                // at -90 dBm and the channel at 7.
                StationMeasurement stm = new StationMeasurement(TIME,
                                                                Power.dBm(random.nextInt(60) - 80),
                                                                Power.dBm(-90),
                                                                Channel.fromNumber(7));
                // MACs come from random.nextInt(10), so at most ten addresses occur. An address
                // recurs across scans and can appear twice within one scan.
                AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(new MACAddress(random.nextInt(10)),
                                                                                          new Network("N test"),
                                                                                          stm.getChannel());
                // About half the access points get N settings; the rest have no N radio
                // information and are filtered out by push.
                if (random.nextBoolean()) {
                    builder.setWlanBand(WlanBand.N);
                    builder.setSecurity(Security.none());
                    builder.setVendorSpecificInfo(NoneAccessPointInfo.INSTANCE);
                    builder.setChannelBonding(true);
                    builder.setShortGuardInterval(true);
                    builder.setShortGuardIntervalForBondedChannels(true);
                    builder.setGreenFieldMode(true);
                    // The extension channel is the one above the station's channel 7.
                    builder.setExtensionChannel(stm.getChannel().extendAbove());
                    builder.setMaxSupportedMcsIndex(15);
                }
                measurements.add(new DefaultMeasurement(builder.build(), stm));
            }
            // Each scan spans one second from the fixed time and iterates over the five
            // measurements.
            final Scanning scanning = new Scanning(TIME.until(TIME.plus(Duration.seconds(1))), measurements.iterator());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    display.push(scanning);
                }
            });
            // Sleeps half a second between scans; an interrupt is ignored and the loop carries on.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
    }
}
