/*
 * Shows the N radio details of a DefaultAccessPoint as read-only text in a bordered two-column
 * panel of caption and value pairs. The constructor builds the panel once. Each call to edit only
 * rewrites the four value labels, filling them from the access point's NRadioInformation or
 * blanking them when it holds the NullNRadioInformation instance. Mouse presses, releases and
 * clicks on the panel are consumed, and visibility is judged by whether the panel currently sits
 * inside a container.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.model.accesspoint.NullNRadioInformation;
import com.sellenia.sitesurvey.prototypes.n.ShortGuardIntervalInformationPresentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

final class NRadioInformationEditor implements Editor<DefaultAccessPoint> {
    /**
     * Holds the listeners registered through addCloseActionListener.
     */
    private UpdateSupport updateSupport;
    private JPanel panel;
    /**
     * The four value labels start empty and are the only components that edit changes afterwards.
     */
    private JLabel extensionChannelField;
    private JLabel shortGuardIntervalField;
    private JLabel greenFieldModeField;
    private JLabel maximumSpatialStreamCountField;

    public NRadioInformationEditor() {
        this.updateSupport = new UpdateSupport();
        this.extensionChannelField = new JLabel("");
        this.shortGuardIntervalField = new JLabel("");
        this.greenFieldModeField = new JLabel("");
        this.maximumSpatialStreamCountField = new JLabel("");
        this.panel = new JPanel(new MigLayout());
        this.panel.addMouseListener(createEventConsumer());
        // The border color is read from the look and feel's "controlShadow" entry, so it follows
        // the installed theme.
        this.panel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")));
        this.panel.add(new JLabel(Messages.getString("NRadioInformationEditor.ExtensionChannelLabel"))); //$NON-NLS-1$
        // The "wrap" constraint ends the MigLayout row after each value, so every caption and
        // value pair takes its own row.
        this.panel.add(this.extensionChannelField, "wrap"); //$NON-NLS-1$
        this.panel.add(new JLabel(Messages.getString("NRadioInformationEditor.ShortGuardIntervalLabel"))); //$NON-NLS-1$
        this.panel.add(this.shortGuardIntervalField, "wrap"); //$NON-NLS-1$
        this.panel.add(new JLabel(Messages.getString("NRadioInformationEditor.GreenFieldModeLabel"))); //$NON-NLS-1$
        this.panel.add(this.greenFieldModeField, "wrap"); //$NON-NLS-1$
        this.panel.add(new JLabel(Messages.getString("NRadioInformationEditor.MaximumSpatialStreamsLabel"))); //$NON-NLS-1$
        this.panel.add(this.maximumSpatialStreamCountField, "wrap"); //$NON-NLS-1$
    }

    /**
     * Marks each press, release and click on the panel as consumed, so handlers that check
     * isConsumed can skip events that landed on this editor.
     */
    private MouseListener createEventConsumer() {
        return new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                e.consume();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                e.consume();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                e.consume();
            }
        };
    }

    @Override
    public void addCloseActionListener(UpdateListener updateListener) {
        this.updateSupport.addUpdateListener(updateListener);
    }

    @Override
    public JComponent getComponent() {
        return this.panel;
    }

    @Override
    public void edit(DefaultAccessPoint radio) {
        NRadioInformation radioInformation = radio.getDefaultNRadioInformation();
        // The null-object instance stands for an access point without N radio data; comparing
        // against it decides between filling and blanking the labels.
        if (!NullNRadioInformation.INSTANCE.equals(radioInformation)) {
            this.extensionChannelField.setText(radioInformation.getExtensionChannel().toString());
            this.shortGuardIntervalField.setText(ShortGuardIntervalInformationPresentation.isShortGuardIntervalEnabled(radioInformation) ? Messages.getString("NRadioInformationEditor.BooleanOnValueName") : Messages.getString("NRadioInformationEditor.BooleanOffValueName")); //$NON-NLS-1$ //$NON-NLS-2$
            this.greenFieldModeField.setText(radioInformation.isGreenfieldMode() ? Messages.getString("NRadioInformationEditor.BooleanOnValueName") : Messages.getString("NRadioInformationEditor.BooleanOffValueName")); //$NON-NLS-1$ //$NON-NLS-2$
            this.maximumSpatialStreamCountField.setText(String.valueOf(radioInformation.getSpatialStreamCount()));
        } else {
            // Blanking every label keeps values from a previously edited access point from staying
            // on screen.
            this.extensionChannelField.setText(""); //$NON-NLS-1$
            this.shortGuardIntervalField.setText(""); //$NON-NLS-1$
            this.greenFieldModeField.setText(""); //$NON-NLS-1$
            this.maximumSpatialStreamCountField.setText(""); //$NON-NLS-1$
        }
    }

    @Override
    public boolean isVisible() {
        // A panel that has been added to a container counts as visible, even if that container is
        // itself hidden.
        return getComponent().getParent() != null;
    }
}
