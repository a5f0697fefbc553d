/*
 * Keeps a clickable label in step with the scanner currently behind a proxy scanner. Each proxy
 * update reruns updateLabel, which sends a visitor to the proxy to choose text, icon and tooltip
 * for three cases: no device, an EPE RSSI scanner, or a card scanner. Card scanners are split
 * further by chip set into T201, T301, Centrino and generic network cards, and generic cards get
 * extra handling for NDIS drivers. Two of the icons animate, and the one currently shown is
 * stopped before each relabel. Clicks on the label go to listeners registered through
 * addDeviceClickedListener, and borders swap for pressed and hover feedback.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.client.CardScanner;
import com.sellenia.client.NullScanner;
import com.sellenia.client.ProxyScanner;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.client.ScanningInterface;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.structure.HardwareUtil;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class ScanningInterfaceSelectionViewController {

    private final JLabel label;
    private final Icon nic;
    private final Icon t201;
    private final Icon t301;
    private final AnimatedIcon centrino;
    private final AnimatedIcon nicWithDriverProblem;
    /**
     * Used purely as a click notifier: every mouse click on the label calls stateUpdated on the
     * registered listeners.
     */
    private final UpdateSupport deviceClicked = new UpdateSupport();
    private final ProxyScanner proxyScanner;
    private final Icon epeIcon;

    public ScanningInterfaceSelectionViewController(ProxyScanner proxyScanner) {
        this.proxyScanner = proxyScanner;
        nic = IconManager.getIcon("nic.gif"); //$NON-NLS-1$
        t201 = IconManager.getIcon("t201.gif"); //$NON-NLS-1$
        t301 = IconManager.getIcon("t301.png"); //$NON-NLS-1$
        label = createScanningInterfaceLabel();
        // The label must exist before the animated icons, because each one is constructed with it.
        centrino =
            new AnimatedIcon(IconManager.getIconAsImage("centrino.png"), //$NON-NLS-1$
                             IconManager.getIconAsImage("centrino_alert.png"), label); //$NON-NLS-1$

        nicWithDriverProblem =
            new AnimatedIcon(IconManager.getIconAsImage("nic_driver_problem_a.png"), //$NON-NLS-1$
                             IconManager.getIconAsImage("nic_driver_problem_b.png"), label); //$NON-NLS-1$

        epeIcon = IconManager.getIcon("epe.png"); //$NON-NLS-1$

        // The label is filled once from the proxy's current scanner before listening, so it is
        // correct even if no update ever follows.
        updateLabel();
        proxyScanner.addUpdateListener(createLabelUpdatingListener());
    }

    private UpdateListener createLabelUpdatingListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                updateLabel();
            }
        };
    }


    public JComponent getViewComponent() {
        return label;
    }


    private JLabel createScanningInterfaceLabel() {
        final Border border = BorderFactory.createEtchedBorder();
        // Preferred size follows each new icon: the icon size plus the insets of the etched border
        // captured here. Those insets are used even while the mouse handler has a bevel border
        // set. For a 32 by 24 icon and insets of 2 on each side, the preferred size becomes 36 by
        // 28.
        final JLabel label = new JLabel() {
            private static final long serialVersionUID = 4148631347114661733L;

            @Override
            public void setIcon(Icon icon) {
                super.setIcon(icon);
                // A null icon, set in the no-device case, leaves the previous preferred size in
                // place.
                if (icon == null) {
                    return;
                }

                Insets insets = border.getBorderInsets(this);
                setPreferredSize(new Dimension(icon.getIconWidth()
                                               + insets.left
                                               + insets.right,
                                               icon.getIconHeight()
                                               + insets.bottom
                                               + insets.top));
            }
        };
        label.setBorder(border);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                label.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                label.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            }
            @Override
            public void mouseExited(MouseEvent e) {
                label.setBorder(BorderFactory.createEtchedBorder());
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                deviceClicked.stateUpdated();
            }
        });
        return label;
    }

    private void updateLabel() {
        // The running animation is stopped before relabelling so it does not keep going after
        // another icon replaces it. Identity comparison is enough because each animated icon is a
        // single instance held in a field.
        if (label.getIcon() == centrino) {
            centrino.stopAnimation();
        }
        if (label.getIcon() == nicWithDriverProblem) {
            nicWithDriverProblem.stopAnimation();
        }

        ScannerVisitor scannerVisitor = new ScannerVisitor() {
            public void visit(NullScanner scanner) {
                setLabelForNoDevice();
            }

            public void visit(EpeRssiScanner scanner) {
                label.setText(scanner.getName());
                label.setIcon(epeIcon);
                label.setToolTipText(scanner.getName());
            }

            public void visit(CardScanner scanner) {
                // Chip sets are tested in a fixed order, so an interface that reports several gets
                // the first match: T201, then T301, then any Centrino variant, and otherwise the
                // generic card handling.
                if (isT201Selected(scanner.getScanningInterface())) {
                    setLabelForT201(scanner);
                } else if (isT301Selected(scanner.getScanningInterface())) {
                    setLabelForT301(scanner);
                } else if (isCentrinoSelected(scanner.getScanningInterface())) {
                    setLabelForCentrino(scanner);
                } else {
                    setLabelForNic(scanner.getScanningInterface());
                }
            }

        };
        proxyScanner.accept(scannerVisitor);
    }

    private boolean isCentrinoSelected(ScanningInterface scanningInterface) {
        return scanningInterface.hasChipSet(ChipSet.CENTRINO)
                || scanningInterface.hasChipSet(ChipSet.CENTRINO2100)
                || scanningInterface.hasChipSet(ChipSet.CENTRINO2200)
                || scanningInterface.hasChipSet(ChipSet.CENTRINO2915)
                || scanningInterface.hasChipSet(ChipSet.CENTRINO3945)
                || scanningInterface.hasChipSet(ChipSet.CENTRINO4965);
    }

    private boolean isT301Selected(ScanningInterface scanningInterface) {
        return scanningInterface.hasChipSet(ChipSet.T301);
    }

    private boolean isT201Selected(ScanningInterface scanningInterface) {
        return scanningInterface.hasChipSet(ChipSet.T201);
    }

    /**
     * Centrino adapters get the animated alert icon, with the text cleared so only the icon shows,
     * and a tooltip pairing the scanner name with the untrusted-adapter warning.
     */
    private void setLabelForCentrino(Scanner scanner) {
        label.setText(""); //$NON-NLS-1$
        centrino.startAnimation();
        label.setIcon(centrino);
        label.setToolTipText(createUntrustedDeviceText(scanner.getName()));
    }

    private String createUntrustedDeviceText(String deviceName) {
        String warning = Messages.getString("ScanningInterfaceSelectionViewController.UntrustedAdapterWarning"); //$NON-NLS-1$
        // The tooltip is built as HTML so the device name, a separator line and the warning show
        // on three lines.
        return "<html>" + deviceName + "<br/>--<br/>" + warning + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void setLabelForNic(ScanningInterface scanningInterface) {
        label.setText(""); //$NON-NLS-1$
        // Three cases. An NDIS interface whose card revision HardwareUtil classifies as Atheros
        // gets the animated driver-problem icon and a tooltip built around the brand's vendor
        // name. Other NDIS interfaces get the plain icon with the untrusted-adapter warning.
        // Anything else shows the plain icon with just the card's device name.
        if (scanningInterface.hasChipSet(ChipSet.NDIS) && 
                HardwareUtil.isAtheros(scanningInterface.getCard().getNormalizationIdentification().getRevision())) {
            label.setIcon(nicWithDriverProblem);
            nicWithDriverProblem.startAnimation();
            label.setToolTipText(Messages.getString("ScanningInterfaceSelectionViewController.DriverUpgradeHelpBeforeVendorName") //$NON-NLS-1$
                    + Brand.getDefaultBrand().getVendor()
                    + Messages.getString("ScanningInterfaceSelectionViewController.DriverUpgradeHelpAfterVendorName")); //$NON-NLS-1$
        } else if (scanningInterface.hasChipSet(ChipSet.NDIS)) {
            label.setIcon(nic);
            label.setToolTipText(createUntrustedDeviceText(scanningInterface.getCard().getDeviceName()));
        } else {
            label.setIcon(nic);
            label.setToolTipText(scanningInterface.getCard().getDeviceName());
        }
    }

    private void setLabelForT201(Scanner scanner) {
        label.setText(""); //$NON-NLS-1$
        label.setIcon(t201);
        label.setToolTipText(scanner.getName());
    }

    private void setLabelForT301(Scanner scanner) {
        label.setText(""); //$NON-NLS-1$
        label.setIcon(t301);
        label.setToolTipText(scanner.getName());
    }

    private void setLabelForNoDevice() {
        label.setText(Messages.getString("ScanningInterfaceSelectionViewController.notApplicable")); //$NON-NLS-1$
        // Text takes the place of the icon here, and setting the tooltip to null turns the label's
        // tooltip off.
        label.setIcon(null);
        label.setToolTipText(null);
    }

    /**
     * Listeners are notified on mouse clicks on the label, not on scanner changes.
     */
    public void addDeviceClickedListener(UpdateListener listener) {
        deviceClicked.addUpdateListener(listener);
    }
}
