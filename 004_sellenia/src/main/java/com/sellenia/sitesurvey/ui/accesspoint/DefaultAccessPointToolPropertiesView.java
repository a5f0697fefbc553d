/*
 * Builds a left-aligned Swing panel for editing a simulated access point: antenna type, band,
 * channel, extension channel and transmit power. Each controller's update listener writes its
 * value into the current accessPoint field. Band changes restrict the channel choices and enable
 * the extension channel control, and channel changes feed the extension controller's control
 * channel. setAccessPoint swaps the target and pushes its values back into the controllers.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.ui.selection.SelectionComboBoxController;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class DefaultAccessPointToolPropertiesView implements AccessPointToolPropertiesView {
    private JPanel panel;

    /**
     * A default access point is edited until setAccessPoint replaces it; the listeners read this
     * field when they fire, so they always write to the current target.
     */
    private SimulatedAccessPoint accessPoint = new DefaultSimulatedAccessPoint();

    private ChannelSelectionViewController channelController;
    private TransmitPowerViewController transmitPowerController;
    private WlanBandSelectionViewController bandController;
    private ExtensionChannelController extensionChannelController;

    /**
     * The antenna combo edits the shared antennaTypeSelection and never writes to accessPoint.
     */
    public DefaultAccessPointToolPropertiesView(ObjectSelection<AntennaType> antennaTypeSelection) {
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        SelectionComboBoxController<AntennaType> antennaSelectionController =
                new SelectionComboBoxController<>(antennaTypeSelection);
        JComboBox antennaTypeComponent = antennaSelectionController.getComponent();
        antennaTypeComponent.setToolTipText(Messages.getString("DefaultAccessPointToolPropertiesView.ToolTipText")); //$NON-NLS-1$
        panel.add(antennaTypeComponent);
        panel.add(componentGap());
        // The initial channel list is limited to the band of the default access point, while
        // bandController starts at UNKNOWN.
        channelController = new ChannelSelectionViewController(
                UnknownChannel.INSTANCE, accessPoint.getWlanBand());
        channelController.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                accessPoint.setChannel(channelController.getChannel());
            }
        });

        extensionChannelController = new ExtensionChannelController(
                channelController.getChannel(), accessPoint.getExtensionChannel());
        // A second listener on the same controller keeps the extension controller's control
        // channel in step with the chosen channel.
        channelController.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                extensionChannelController.setControlChannel(
                        channelController.getChannel());
            }
        });
        extensionChannelController.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                accessPoint.setExtensionChannel(
                        extensionChannelController.getExtensionChannel());
            }
        });
        bandController = new WlanBandSelectionViewController(WlanBand.UNKNOWN);
        bandController.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                accessPoint.setWlanBand(bandController.getWlanband());
                channelController.setSelectableChannelsFrom(bandController.getWlanband());
            }
        });
        bandController.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                extensionChannelController.enableFromBand(bandController.getWlanband());
            }
        });
        // Called once by hand because band listeners run only on later changes, so the extension
        // control starts out matching the UNKNOWN band.
        extensionChannelController.enableFromBand(bandController.getWlanband());
        panel.add(bandController.getComponent());
        panel.add(componentGap());
        panel.add(channelController.getComponent());
        panel.add(componentGap());
        // The extension controller is always created and wired, but it is added to the panel only
        // when the "802.11n" feature is enabled.
        if (FeatureManager.getInstance().isEnabled("802.11n")) {
            panel.add(extensionChannelController.getComponent());
            panel.add(componentGap());
        }
        transmitPowerController = new TransmitPowerViewController(UnknownPower.INSTANCE);
        transmitPowerController.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                accessPoint.setTransmitPower(transmitPowerController.getTransmitPower());
            }
        });
        panel.add(transmitPowerController.getComponent());
    }

    /**
     * A component can have only one parent, so each call returns a new 6 px horizontal spacer.
     */
    private Component componentGap() {
        return Box.createRigidArea(new Dimension(6, 0));
    }

    @Override
    public JPanel getComponent() {
        return panel;
    }

    /**
     * The field is assigned first so that any listener fired by the setters below writes into the
     * new access point rather than the previous one. The extension channel is set after its
     * control channel.
     */
    @Override
    public void setAccessPoint(SimulatedAccessPoint accessPoint) {
        this.accessPoint = accessPoint;
        channelController.setChannel(accessPoint.getChannel());
        transmitPowerController.setTransmitPower(accessPoint.getTransmitPower());
        bandController.setWlanBand(accessPoint.getWlanBand());
        extensionChannelController.setControlChannel(accessPoint.getChannel());
        extensionChannelController.setExtensionChannel(accessPoint.getExtensionChannel());
    }

}
