/*
 * Swing preferences dialog with a length unit choice (meters or feet), an optional RTLS checkbox
 * with a restart warning, and a regulatory domain selector. It makes no decisions of its own: each
 * button press, checkbox toggle, domain change, OK, Cancel or window close fires a matching
 * UpdateSupport. A controller registers on these through the add methods, and then reads and sets
 * widget state through the getters and setters. The whole dialog is built and packed once in the
 * constructor, while show and dispose only change visibility and release it.
 */
package com.sellenia.sitesurvey.ui.prefs;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.survey.application.ui.regulatoryDomain.SimpleRegulatoryDomainSelectionView;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DefaultUserPreferenceView implements UserPreferenceView {

    private JRadioButton metersButton;
    private JRadioButton feetButton;
    private JDialog dialog;
    /**
     * Each UpdateSupport backs exactly one add method and is fired by exactly one widget event.
     * okListeners is fired only by OK, while cancelListeners is fired by both Cancel and the
     * window close button.
     */
    private UpdateSupport okListeners = new UpdateSupport();
    private UpdateSupport cancelListeners = new UpdateSupport();
    private UpdateSupport metersButtonListener = new UpdateSupport();
    private UpdateSupport feetButtonListener = new UpdateSupport();
    private UpdateSupport rtlsButtonListener = new UpdateSupport();
    private UpdateSupport domainSelectionUpdateSupport = new UpdateSupport();
    private JLabel restartWarningLabel;
    private JCheckBox rtlsEnabledButton;
    private SimpleRegulatoryDomainSelectionView domainSelectionView;

    /**
     * All widgets must exist before createContentsPanel runs, because it only places the fields
     * that were assigned above.
     */
    public DefaultUserPreferenceView(Component parentFrame) {
        this.dialog = WindowUtilities.createDialog(parentFrame, Messages.getString("DefaultUserPreferenceView.DialogTitle"), true);
        // With DO_NOTHING_ON_CLOSE, the close button only fires the cancel listeners. The dialog
        // stays open unless one of them disposes it.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                cancelListeners.stateUpdated();
            }

        });
        // The two unit buttons share no ButtonGroup, so keeping only one selected is left to
        // whoever listens on them.
        metersButton = new JRadioButton(capitalize(LengthUnit.METERS.getName()));
        metersButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                metersButtonListener.stateUpdated();
            }
        });
        feetButton = new JRadioButton(capitalize(LengthUnit.FEET.getName()));
        feetButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                feetButtonListener.stateUpdated();
            }
        });
        rtlsEnabledButton = new JCheckBox(Messages.getString("DefaultUserPreferenceView.rtlsTitle"));
        rtlsEnabledButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                rtlsButtonListener.stateUpdated();
            }
        });
        // Created visible. Its visibility is set later through setRestartLabelVisible, and the
        // restart check is done by the listener rather than here.
        restartWarningLabel = new JLabel(Messages.getString("DefaultUserPreferenceView.restartNeededWarning"));
        restartWarningLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // Domain changes from the selection view are only relayed, so any number of listeners can
        // be added later.
        domainSelectionView = new SimpleRegulatoryDomainSelectionView(new UpdateListener() {
            
            @Override
            public void stateUpdated() {
                domainSelectionUpdateSupport.stateUpdated();
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        JPanel contents = createContentsPanel();
        contents.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        panel.add(contents, BorderLayout.CENTER);
        JPanel buttonBar = createButtonBar();
        buttonBar.setBorder(BorderFactory.createEmptyBorder(12, 16, 11, 11));
        panel.add(buttonBar, BorderLayout.SOUTH);
        this.dialog.setContentPane(panel);
        this.dialog.pack();
        WindowUtilities.positionWindow(this.dialog);
    }

    /**
     * Each row is a right-aligned label cell followed by a component cell whose gridwidth
     * REMAINDER ends the row. A zero-sized rigid area stands in for a missing label so that feet
     * lines up under meters.
     */
    private JPanel createContentsPanel() {
        GridBagConstraints cc = new GridBagConstraints();
        cc.gridwidth = GridBagConstraints.REMAINDER;
        cc.weightx = 1;
        cc.fill = GridBagConstraints.HORIZONTAL;
        JPanel contents = new JPanel(new GridBagLayout());
        // When this feature is off, the RTLS checkbox and warning label are never placed.
        // isRTLSSelected still answers from the unshown checkbox.
        if (FeatureManager.getInstance().isEnabled("RTLS features preference")) {
            contents.add(Box.createRigidArea(new Dimension(0, 0)), labelConstraints());
            contents.add(createRTLSFeaturesPanel(), componentContraints());
        }
        // A 10-pixel-tall spacer across the full width separates the sections.
        contents.add(Box.createRigidArea(new Dimension(0, 10)), dividerConstraints());
        contents.add(new JLabel(Messages.getString("DefaultUserPreferenceView.RadioButtonGroupTitle")), labelConstraints());
        contents.add(metersButton, componentContraints());
        contents.add(Box.createRigidArea(new Dimension(0, 0)), labelConstraints());
        contents.add(feetButton, componentContraints());
        contents.add(Box.createRigidArea(new Dimension(0, 10)), dividerConstraints());
        contents.add(new JLabel(Messages.getString("DefaultUserPreferenceView.regulatoryDomain")), labelConstraints());
        contents.add(domainSelectionView.getComponent(), componentContraints());
        return contents;
    }

    /**
     * Stacks the checkbox above the restart warning in a vertical BoxLayout.
     */
    private JPanel createRTLSFeaturesPanel() {
        JPanel rtlsFeaturesPanel = new JPanel();
        rtlsFeaturesPanel.setLayout(new BoxLayout(rtlsFeaturesPanel, BoxLayout.Y_AXIS));
        rtlsFeaturesPanel.add(rtlsEnabledButton);
        rtlsFeaturesPanel.add(restartWarningLabel);
        return rtlsFeaturesPanel;
    }

    private GridBagConstraints dividerConstraints() {
        GridBagConstraints cc = new GridBagConstraints();
        cc.gridwidth = GridBagConstraints.REMAINDER;
        return cc;
    }

    /**
     * A new instance per call, so changing the right inset of 5 on one cell never affects another.
     */
    private GridBagConstraints labelConstraints() {
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.EAST;
        cc.insets.right = 5;
        return cc;
    }

    private GridBagConstraints componentContraints() {
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.WEST;
        cc.gridwidth = GridBagConstraints.REMAINDER;
        return cc;
    }

    private JPanel createButtonBar() {
        JButton okButton = new JButton();
        // OK and Cancel only fire listeners and do not close the dialog themselves; a listener has
        // to call dispose.
        okButton.setAction(new OkAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                okListeners.stateUpdated();
            }

        }));
        JButton cancelButton = new JButton();
        cancelButton.setAction(new CancelAction(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelListeners.stateUpdated();
            }

        }));
        return ButtonBarFactory.buildRightAlignedBar(okButton, cancelButton);
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "feet" becomes
     * "Feet". The empty-string check avoids substring(0, 1) going out of range.
     */
    private String capitalize(final String text) {
        if (text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    @Override
    public void show() {
        dialog.setVisible(true);
    }

    @Override
    public void dispose() {
        dialog.dispose();
    }

    @Override
    public void setMetersButtonSelected(boolean selected) {
        metersButton.setSelected(selected);
    }

    @Override
    public boolean isMetersSelected() {
        return metersButton.isSelected();
    }

    @Override
    public void addMetersButtonListener(UpdateListener l) {
        metersButtonListener.addUpdateListener(l);
    }

    @Override
    public void setFeetButtonSelected(boolean selected) {
        feetButton.setSelected(selected);
    }

    @Override
    public boolean isFeetSelected() {
        return feetButton.isSelected();
    }

    @Override
    public void setSelectedRegulatoryDomain(RegulatoryDomain country) {
        domainSelectionView.setSelectedRegulatoryDomain(country);
    }

    @Override
    public RegulatoryDomain getSelectedRegulatoryDomain() {
        return domainSelectionView.getSelectedRegulatoryDomain();
    }

    @Override
    public void addFeetButtonListener(UpdateListener l) {
        feetButtonListener.addUpdateListener(l);
    }

    @Override
    public void addOkListener(UpdateListener l) {
        okListeners.addUpdateListener(l);
    }

    @Override
    public void addCancelListener(UpdateListener l) {
        cancelListeners.addUpdateListener(l);
    }

    @Override
    public boolean isRTLSSelected() {
        return rtlsEnabledButton.isSelected();
    }

    /**
     * Reports the flag set by setRestartLabelVisible, not whether the label is on screen; when the
     * RTLS panel is not placed, it may be true while nothing is shown.
     */
    @Override
    public boolean isRestartLabelVisible() {
        return restartWarningLabel.isVisible();
    }

    @Override
    public void setRTLSButtonSelected(boolean enabled) {
        rtlsEnabledButton.setSelected(enabled);
    }

    @Override
    public void addRTLSFeatureListener(UpdateListener updateListener) {
        rtlsButtonListener.addUpdateListener(updateListener);
    }

    @Override
    public void setRestartLabelVisible(boolean visible) {
        restartWarningLabel.setVisible(visible);
    }

    @Override
    public void addRegulatoryDomainSelectionListener(UpdateListener updateListener) {
        domainSelectionUpdateSupport.addUpdateListener(updateListener);
    }
    
}
