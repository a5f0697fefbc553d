/*
 * Provides a non-modal Swing dialog for editing a simulated access point: antenna, antenna height,
 * tilt, transmit power, band, channel and the 802.11n settings. A caller fills the editors through
 * the set methods and reads the user's choices back through the get methods. It also registers
 * UpdateListeners for OK, cancel, band change and channel change. Those listeners receive no
 * values, so they must call the getters. The band and channel boxes report only user changes,
 * because their set methods raise a flag while refilling that makes the action listeners drop the
 * events they cause.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.ui.accesspoint.antenna.DefaultAntennaTiltView;
import com.sellenia.sitesurvey.ui.accesspoint.list.AntennaSelectionViewController;
import com.sellenia.sitesurvey.ui.accesspoint.list.AntennaTiltViewController;
import com.sellenia.sitesurvey.ui.length.LengthEditorUI;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.UnknownChannel;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class DefaultEditSimulatedAccessPointsView implements EditSimulatedAccessPointsView {
    private final JFrame frame;
    private final JDialog dialog;
    private final JComboBox bandComboBox;
    private final JComboBox channelComboBox;
    private final JComboBox extensionChannelCombobox;
    private final JComboBox spatialStreamsCombobox;
    private final JComboBox greeFieldCombobox;
    private final JComboBox shortGuardIntervalCombobox;
    private final AntennaSelectionViewController antennaController;
    private final AntennaTiltViewController antennaTiltViewController;
    private final LengthEditorUI lengthEditorUI;
    private final TransmitPowerViewController transmitPowerController;
    /**
     * Each UpdateSupport passes one kind of event to every listener registered through the
     * matching add method.
     */
    private final UpdateSupport okUpdateSupport = new UpdateSupport();
    private final UpdateSupport calcelUpdateSupport = new UpdateSupport();
    private final UpdateSupport wlanBandSelectionUpdateSupport = new UpdateSupport();
    private final UpdateSupport channelSelectionUpdateSupport = new UpdateSupport();
    /**
     * Raised while setWlanBandSelection refills the band box, because removeAllItems, addItem and
     * setSelectedItem all fire action events on a JComboBox. While it is true, those events are
     * dropped and do not reach band listeners.
     */
    private boolean updatingBandCombobox = false;
    /**
     * Same guard for the channel box during setChannels. It starts false through Java's default
     * field value.
     */
    private boolean updatingChannelCombobox;

    public DefaultEditSimulatedAccessPointsView(JFrame frame, LengthUnit lengthUnit) {
        this.frame = frame;
        this.dialog = new JDialog(frame, Messages.getString("DefaultEditSimulatedAccessPointsView.DialogTitle")); //$NON-NLS-1$

        antennaController = new AntennaSelectionViewController();

        lengthEditorUI = new LengthEditorUI(true, Length.metres(0.0), Length.metres(100.0), lengthUnit);
        lengthEditorUI.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.AntennaHeightToolTip")); //$NON-NLS-1$
        
        // Starts with an unknown power. setTransmitPower only replaces it with a known value, so
        // the editor keeps this until one arrives.
        transmitPowerController = new TransmitPowerViewController(UnknownPower.INSTANCE);

        bandComboBox = new JComboBox();
        bandComboBox.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.BandToolTip")); //$NON-NLS-1$
        bandComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Programmatic refills set the flag, so a listener that itself calls
                // setWlanBandSelection is not notified again by its own refill.
                if (updatingBandCombobox) {
                    return;
                }
                wlanBandSelectionUpdateSupport.stateUpdated();
            }
        });

        channelComboBox = new JComboBox();
        // Wraps the default renderer so the ignored and unknown channel markers show as blank and
        // "--" instead of their toString text.
        channelComboBox.setRenderer(new ChannelRenderer(channelComboBox.getRenderer()));
        channelComboBox.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.ChannelToolTip")); //$NON-NLS-1$
        channelComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updatingChannelCombobox) {
                    return;
                }
                channelSelectionUpdateSupport.stateUpdated();
            }
        });

        extensionChannelCombobox = new JComboBox();
        extensionChannelCombobox.setRenderer(new ChannelRenderer(extensionChannelCombobox.getRenderer()));
        extensionChannelCombobox.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.ExtensionChannelToolTip")); //$NON-NLS-1$

        antennaTiltViewController = new AntennaTiltViewController(new DefaultAntennaTiltView());
        
        // Two columns, with labels right-aligned on the left and editors on the right. "wrap 2"
        // starts a new row after each label and editor pair.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "[right][]", "[center]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.AntennaLabel"))); //$NON-NLS-1$
        panel.add(antennaController.getComponent());
        panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.AntennaHeightLabel"))); //$NON-NLS-1$
        // Size group "antenna" makes the height editor and the transmit power editor the same
        // size. Group "band" does the same for the band, channel and extension channel boxes.
        panel.add(lengthEditorUI.getComponent(), "sg antenna"); //$NON-NLS-1$
        panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.AntennaTiltLabel"))); //$NON-NLS-1$
        panel.add(antennaTiltViewController.getComponent());
        // Starts a new row with an unrelated-size gap, which separates the antenna settings above
        // from the radio settings below.
        panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.TxPowerLabel")), "newline unrelated"); //$NON-NLS-1$ //$NON-NLS-2$
        panel.add(transmitPowerController.getComponent(), "sg antenna"); //$NON-NLS-1$
        panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.BandLabel"))); //$NON-NLS-1$
        panel.add(bandComboBox, "sg band"); //$NON-NLS-1$
        panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.ChannelLabel"))); //$NON-NLS-1$
        panel.add(channelComboBox, "sg band"); //$NON-NLS-1$
        spatialStreamsCombobox = new JComboBox();
        spatialStreamsCombobox.setRenderer(new ValueConvertingListCellRendererDecorator(spatialStreamsCombobox.getRenderer()) {
            @Override
            protected Object convert(Object value) {
                // Zero is shown as a single space. The reference comparison matches an autoboxed 0
                // because Integer.valueOf returns cached objects for small values.
                if (value == Integer.valueOf(0)) {
                    return " "; //$NON-NLS-1$
                }
                return value.toString();
            }
        });
        spatialStreamsCombobox.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.SpatialStreamsTooltip")); //$NON-NLS-1$

        // Both option boxes list every Option constant in declaration order, so the first constant
        // is selected until a setSelected method changes it.
        greeFieldCombobox = new JComboBox(EnumSet.allOf(Option.class).toArray());
        greeFieldCombobox.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.GreenFieldTooltip")); //$NON-NLS-1$

        shortGuardIntervalCombobox = new JComboBox(EnumSet.allOf(Option.class).toArray());
        shortGuardIntervalCombobox.setToolTipText(Messages.getString("DefaultEditSimulatedAccessPointsView.ShortGuardIntervalTooltip")); //$NON-NLS-1$

        // The four 802.11n editors are always built but are added to the panel only when that
        // feature is enabled. When they are hidden, their getters still return whatever the set
        // methods last put in them.
        if (FeatureManager.getInstance().isEnabled("802.11n")) { //$NON-NLS-1$
            panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.ExtensionChannelLabel"))); //$NON-NLS-1$
            panel.add(extensionChannelCombobox, "sg band"); //$NON-NLS-1$
            panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.SupportedSpatialStreamsLabel"))); //$NON-NLS-1$
            panel.add(spatialStreamsCombobox);
            panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.GreenFieldLabel"))); //$NON-NLS-1$
            panel.add(greeFieldCombobox);
            panel.add(label(Messages.getString("DefaultEditSimulatedAccessPointsView.ShortGuardIntervalLabel"))); //$NON-NLS-1$
            panel.add(shortGuardIntervalCombobox);
        }
        
        JPanel buttons = ButtonBarFactory.buildOKCancelBar(new JButton(new OkAction(createOkActionListener())), new JButton(
                new CancelAction(createCancelActionListener())));
        // The button bar spans both columns, is right-aligned, and has an unrelated-size gap above
        // it.
        panel.add(buttons, "span, right, gapy unrelated"); //$NON-NLS-1$
        dialog.setContentPane(panel);

    }

    @Override
    public WlanBandSelection getSelectedWlanBand() {
        // Returns null when the box is empty or has no selection.
        return (WlanBandSelection)bandComboBox.getSelectedItem();
    }
    
    @Override
    public Channel getSelectedChannel() {
        return (Channel)channelComboBox.getSelectedItem();
    }

    @Override
    public AntennaType getSelectedAntennaType() {
        return antennaController.getAntenna();
    }

    @Override
    public Power getSelectedTransmitPower() {
        return transmitPowerController.getTransmitPower();
    }

    private JLabel label(String title) {
        return new JLabel(title);
    }

    /**
     * The OK button only fires okUpdateSupport. Its listeners then read the entered values through
     * this view's getters.
     */
    private ActionListener createOkActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okUpdateSupport.stateUpdated();
            }
        };
    }

    private ActionListener createCancelActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calcelUpdateSupport.stateUpdated();
            }
        };
    }

    @Override
    public void addOkListener(UpdateListener updateListener) {
        okUpdateSupport.addUpdateListener(updateListener);
    }

    @Override
    public void addCancelListener(UpdateListener listener) {
        calcelUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public Length getSelectedAntennaHeight() {
        return lengthEditorUI.getLength();
    }

    @Override
    public Channel getSelectedExtensionChannel() {
        return (Channel)extensionChannelCombobox.getSelectedItem();
    }
    
    @Override
    public void setAntennaTypes(List<AntennaType> antennaTypeOptions, AntennaType selectedAntennaType) {
        // The new list goes in before the selection, so the selection applies to the new list and
        // not the previous one.
        antennaController.setAntennas(antennaTypeOptions);
        antennaController.setAntenna(selectedAntennaType);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding also disposes the window's native resources. A later setVisible(true) packs
        // again, which rebuilds them, so the same dialog can be reopened.
        if (!visible) {
            dialog.setVisible(false);
            dialog.dispose();
        } else {
            // Packing on each show sizes the dialog to its current contents, such as freshly
            // filled combo boxes, before it is centred over the frame.
            dialog.pack();
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        }
    }

    @Override
    public void setAntennaHeight(Length antennaHeight) {
        lengthEditorUI.setLength(antennaHeight);
    }
    
    @Override
    public void setTransmitPower(Power transmitPower) {
        // An unknown power is ignored, which leaves the editor at its previous value instead of
        // clearing it.
        if (transmitPower.isKnown()) {
            transmitPowerController.setTransmitPower(transmitPower);
        }
    }

    @Override
    public void setWlanBandSelection(List<WlanBandSelection> options, WlanBandSelection selectedOption) {
        // The box is fully replaced, so each call lists only the given options.
        updatingBandCombobox = true;
        bandComboBox.removeAllItems();
        for (WlanBandSelection each : options) {
            bandComboBox.addItem(each);
        }
        // If selectedOption is not among the options, a non-editable JComboBox ignores it. The
        // first added option, which addItem selected automatically, then stays selected.
        bandComboBox.setSelectedItem(selectedOption);
        // Cleared only after the selection step, because setSelectedItem also fires an action
        // event.
        updatingBandCombobox = false;
    }
    
    @Override
    public void addWlanBandSelectionListener(UpdateListener listener) {
        wlanBandSelectionUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void setChannels(List<Channel> options, Channel selectedOption) {
        channelComboBox.setSelectedItem(selectedOption);
        updatingChannelCombobox = true;
        // Guarded like the band refill, so events from clearing, adding and reselecting do not
        // reach channel listeners.
        channelComboBox.removeAllItems();
        for (Channel each : options) {
            channelComboBox.addItem(each);
        }
        channelComboBox.setSelectedItem(selectedOption);
        updatingChannelCombobox = false;
    }
    
    @Override
    public void addChannelSelectionListener(UpdateListener listener) {
        channelSelectionUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void setExtensionChannel(List<Channel> options, Channel selectedChannel) {
        // There is no guard here, because the extension channel box has no action listener of its
        // own.
        extensionChannelCombobox.removeAllItems();
        for (Channel each : options) {
            extensionChannelCombobox.addItem(each);
        }
        extensionChannelCombobox.setSelectedItem(selectedChannel);
    }

    @Override
    public void setExtensionChannelSelectionEnabled(boolean enabled) {
        extensionChannelCombobox.setEnabled(enabled);
    }

    @Override
    public void setSpatialStreamCount(List<Integer> options, Integer selectedOption) {
        spatialStreamsCombobox.removeAllItems();
        for (Integer each : options) {
            spatialStreamsCombobox.addItem(each);
        }
        spatialStreamsCombobox.setSelectedItem(selectedOption);
    }

    @Override
    public int getSpatialStreamCount() {
        // Unboxes the selection, so an empty box with no selection throws NullPointerException.
        // setSpatialStreamCount must have supplied at least one option first.
        return (Integer)spatialStreamsCombobox.getSelectedItem();
    }

    @Override
    public void setSpatialStreamSelectionEnabled(boolean enabled) {
        spatialStreamsCombobox.setEnabled(enabled);
    }

    @Override
    public void setGreenFieldSelectionEnabled(boolean enabled) {
        greeFieldCombobox.setEnabled(enabled);
    }

    @Override
    public void setSelectedGreenFieldOption(Option selected) {
        greeFieldCombobox.setSelectedItem(selected);
    }

    @Override
    public Option getGreenFieldOption() {
        return (Option)greeFieldCombobox.getSelectedItem();
    }

    @Override
    public void setShortGuardIntervalSelectionEnabled(boolean enabled) {
        shortGuardIntervalCombobox.setEnabled(enabled);
    }

    @Override
    public void setSelectedShortGuardIntervalOption(Option selected) {
        shortGuardIntervalCombobox.setSelectedItem(selected);
    }

    @Override
    public Option getShortGuardIntervalOption() {
        return (Option)shortGuardIntervalCombobox.getSelectedItem();
    }

    @Override
    public Angle getAntennaTilt() {
        return antennaTiltViewController.getTiltValue();
    }
    
    @Override
    public void setAntennaTilt(Angle angle) {
        // An unknown angle is ignored and the tilt editor keeps its current value. Known angles
        // are passed in as degrees.
        if (angle.isKnown()) {
            antennaTiltViewController.setTiltAngle(angle.toDegreeValue());
        }
    }

    /**
     * Renderer shared by both channel boxes. It turns the two marker channels into display text
     * and shows every other value through toString.
     */
    private final class ChannelRenderer extends ValueConvertingListCellRendererDecorator {
        private ChannelRenderer(ListCellRenderer delegate) {
            super(delegate);
        }

        @Override
        protected Object convert(Object value) {
            // An ignored channel renders as empty text, so its row looks blank. An unknown channel
            // renders as "--".
            if (IgnoredChannel.INSTANCE.equals(value)) {
                return ""; //$NON-NLS-1$
            }
            if (UnknownChannel.INSTANCE.equals(value)) {
                return "--"; //$NON-NLS-1$
            }
            return value.toString();
        }
    }
}
