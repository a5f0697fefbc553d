/*
 * Wraps the mini measurements view in a card-layout panel that shows either the bars or a blinking
 * no-adapter label, depending on whether the interface snapshot lists any scanning interfaces. The
 * constructor only builds the two cards. start must then be called to pick the first card and
 * subscribe to snapshot updates. After that, each update switches cards according to whether the
 * current interface list is empty. getComponent returns the panel for placing in a layout.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.client.ScanningInterface;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.SnapshotListener;
import com.sellenia.sitesurvey.brand.IconManager;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class ScanningCardViewHolder {

    private JPanel scanningCardViewHolder;
    private final ScanningInterfaceSnapshot snapshot;
    private static final String MEASUREMENTS_VIEW = "MEASUREMENTS_VIEW"; //$NON-NLS-1$
    private static final String NOSUPPORTEDCARD_VIEW = "NOSUPPORTEDCARD_VIEW"; //$NON-NLS-1$
    private static final String NO_DEVICES_TEXT =
            Messages.getString("ScanningCardViewHolder.NoDevicesSupportedDevicesFound"); //$NON-NLS-1$
    private CardLayout cardLayout;
    private Component noDevicesField;


    public ScanningCardViewHolder(MiniMeasurementsView measurementsView,
                                  ScanningInterfaceSnapshot snapshot) {

        this.snapshot = snapshot;
        cardLayout = new CardLayout();
        noDevicesField = createNoDevicesComponent();
        scanningCardViewHolder = new JPanel(cardLayout);
        // The panel takes the view's maximum size (60 by 100 as the view sets it), which caps the
        // holder wherever a layout honours maximum sizes.
        scanningCardViewHolder.setMaximumSize(measurementsView.getMaximumSize());

        scanningCardViewHolder.add(measurementsView, MEASUREMENTS_VIEW);
        scanningCardViewHolder.add(noDevicesField, NOSUPPORTEDCARD_VIEW);

    }

    private Component createNoDevicesComponent() {
        final Icon icon1 = IconManager.getIcon("no_adapter_a.gif"); //$NON-NLS-1$
        final Icon icon2 = IconManager.getIcon("no_adapter_b.gif"); //$NON-NLS-1$

        final JLabel label = new JLabel(icon1);
        // The timer only swaps icons. It runs only while the label is shown, and because
        // CardLayout hides whichever card it does not show, switching to the measurements card
        // stops it.
        final Timer timer = new Timer(1000, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Comparing by identity works because only the two icon objects loaded above are
                // ever set on this label.
                if (label.getIcon() == icon1) {
                    label.setIcon(icon2);
                } else {
                    label.setIcon(icon1);
                }
            }
        });
        timer.setRepeats(true);

        label.setIcon(icon1);
        label.setToolTipText(NO_DEVICES_TEXT);
        label.setBorder(BorderFactory.createEtchedBorder());
        label.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                timer.start();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                timer.stop();
            }
        });
        return label;
    }

    public void start() {
        // The first card comes from the snapshot's state at start time, because the listener only
        // reacts to later updates.
        if (snapshot.hasInterfaces()) {
            cardLayout.show(scanningCardViewHolder, MEASUREMENTS_VIEW);
        } else {
            cardLayout.show(scanningCardViewHolder, NOSUPPORTEDCARD_VIEW);
        }

        snapshot.addSnapshotListener(createSnapshotListener());
    }

    private SnapshotListener createSnapshotListener() {
        return new SnapshotListener() {

            public void snapshotUpdated(List<ScanningInterface> current,
                                        List<ScanningInterface> old) {
                // Only the current list is consulted and the previous one is ignored, so an update
                // with unchanged content just shows the same card again.
                if (current.isEmpty()) {
                    cardLayout.show(scanningCardViewHolder,
                                    NOSUPPORTEDCARD_VIEW);
                } else {
                    cardLayout.show(scanningCardViewHolder, MEASUREMENTS_VIEW);

                }
            }
        };
    }

    public JPanel getComponent() {
        return scanningCardViewHolder;
    }
}
