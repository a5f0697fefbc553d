/*
 * Swing panel for entering the host, port, user, password and tag MAC an EpeRssiScanner connects
 * with, plus a test button and a status label. setEpeRssiScanner loads the fields from a scanner
 * and shows OK or a warning icon according to its isValid(). The test button writes the fields
 * back into that scanner through configure and then reloads them the same way. Until a scanner has
 * been set, the test button does nothing.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.time.FakeTimeSource;
import com.sellenia.sitesurvey.ui.accesspoint.MacEditingFieldFactory;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.wifi.MACAddress;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

public class EpeRssiScannerView {

    private JPanel panel;
    private JTextField hostField;
    private JFormattedTextField portField;
    private JTextField userField;
    private JPasswordField passwordField;
    private JFormattedTextField macField;
    private JLabel okLabel;
	private EpeRssiScanner scanner;
	private final Icon warningIcon = IconManager.getIcon("error_16x16.png");

    public EpeRssiScannerView() {
        this.panel = new JPanel(new MigLayout("","[right][left][][]","[center]"));
        this.hostField = new JTextField(24);
        // DecimalFormat with pattern 0 accepts whole numbers only, so the port value read back is
        // a Number whose intValue is the port; 8550 is only the starting value until a scanner is
        // set.
        this.portField = new JFormattedTextField(new NumberFormatter(new DecimalFormat("0")));
        this.portField.setColumns(4);
        this.portField.setValue(8550);
        this.userField = new JTextField(20);
        this.passwordField = new JPasswordField(20);
        this.macField = MacEditingFieldFactory.create();
		this.okLabel = new JLabel();
        this.panel.add(label(Messages.getString("EpeRssiScannerView.HostLabel")));
		this.panel.add(hostField);
        this.panel.add(label(Messages.getString("EpeRssiScannerView.PortLabel")), "gap related");
		this.panel.add(portField);
        this.panel.add(label(Messages.getString("EpeRssiScannerView.UserNameLabel")), "newline unrelated");
		this.panel.add(userField, "wrap");
        this.panel.add(label(Messages.getString("EpeRssiScannerView.PasswordLabel")), "gap related");
		this.panel.add(passwordField);
        this.panel.add(label(Messages.getString("EpeRssiScannerView.TagMacLabel")), "newline unrelated");
		this.panel.add(macField);
        JButton testButton = new JButton(Messages.getString("EpeRssiScannerView.TestConnectionButton"));
        testButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (scanner == null) {
                    return;
                }
				// isEditValid checks the text as typed, which getValue would not reflect until
				// committed, so an unparsable MAC shows the warning and leaves the scanner
				// unconfigured.
				if (!macField.isEditValid()) {
                    setNotOkLabelState();
                    return;
                }
                Number value = (Number) portField.getValue();
				scanner.configure((MACAddress)macField.getValue(), hostField.getText(), value.intValue(),
                        userField.getText(), new String(passwordField.getPassword()));
                // Reloading from the scanner shows what it actually kept after configure and sets
                // the label from its isValid() result.
                setEpeRssiScanner(scanner);                
            }

        });
        // The test button starts a new row, skips the label column and shares its cell with the
        // status label.
        this.panel.add(testButton, "newline unrelated, skip, split 2");
		this.panel.add(okLabel);
    }

    private JLabel label(String name) {
        return new JLabel(name);
    }

    public JComponent getComponent() {
        return panel;
    }

    public void setEpeRssiScanner(EpeRssiScanner scanner) {
		this.scanner = scanner;
        this.hostField.setText(scanner.getHost());
		this.portField.setValue(scanner.getPort());
        this.userField.setText(scanner.getUserName());
        this.passwordField.setText(scanner.getPassword());
        this.macField.setValue(scanner.getTagMac());
        if (scanner.isValid()) {
            setOkLabelState();
        } else {
            setNotOkLabelState();
        }
    }

	private void setOkLabelState() {
        // The icon and any tooltip left by an earlier warning are cleared.
        this.okLabel.setIcon(null);
        this.okLabel.setToolTipText(null);
        this.okLabel.setText(Messages.getString("EpeRssiScannerView.OKText")); //$NON-NLS-1$
    }

	/**
	 * Text is cleared so only the warning icon shows, with the reason in its tooltip.
	 */
	private void setNotOkLabelState() {
        this.okLabel.setText(""); //$NON-NLS-1$
        this.okLabel.setIcon(warningIcon);
        this.okLabel.setToolTipText(Messages.getString("EpeRssiScannerView.WarningIconToolTip"));
    }

    /**
     * Shows the panel alone in a frame, backed by a scanner on a FakeTimeSource configured with
     * fixed values.
     */
    public static void main(String[] args) {
        EpeRssiScannerView view = new EpeRssiScannerView();
		EpeRssiScanner scanner = new EpeRssiScanner(new FakeTimeSource());
        scanner.configure(MACAddress.parse("00:18:8e:11:22:33"), "localhost", 8550, "admin", "admin");
        view.setEpeRssiScanner(scanner);
        WindowUtilities.showInFrame(view.getComponent());
    }
}
