package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.WlanBand;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Combo box for the band and channel of a radio. It offers the channels of the radio's band (of
 * all bands when the band is unknown) and always the radio's current band channel. When the radio
 * was moved from its original (measured) channel, the original shows in the tooltip.
 */
public class JBandChannelSelection extends JComboBox<BandChannel> {

    private static final long serialVersionUID = 1L;

    private BandChannel originalBandChannel = BandChannel.UNKNOWN;

    public JBandChannelSelection() {
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object shown = value instanceof BandChannel ? ((BandChannel) value).getDescription() : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
    }

    public void setBandChannel(BandChannel bandChannel) {
        setModel(new DefaultComboBoxModel<BandChannel>(optionsFor(bandChannel)));
        setSelectedItem(bandChannel);
    }

    public BandChannel getSelectedBandChannel() {
        Object selected = getSelectedItem();
        return selected instanceof BandChannel ? (BandChannel) selected : BandChannel.UNKNOWN;
    }

    /**
     * The band channel the radio was measured on; shown as the tooltip when it differs from the
     * selected one.
     */
    public void setOrignalBandChannel(BandChannel originalBandChannel) {
        this.originalBandChannel = originalBandChannel;
        updateToolTip();
    }

    public BandChannel getOriginalBandChannel() {
        return originalBandChannel;
    }

    @Override
    public void setSelectedItem(Object item) {
        super.setSelectedItem(item);
        updateToolTip();
    }

    private void updateToolTip() {
        // Also called while JComboBox is being constructed, before the field is set.
        if (originalBandChannel != null && originalBandChannel.isKnown() && !originalBandChannel.equals(getSelectedBandChannel())) {
            setToolTipText(MessageFormat.format(Messages.getString("JBandChannelSelection.OriginalChannelToolTip"), //$NON-NLS-1$
                    originalBandChannel.getDescription()));
        } else {
            setToolTipText(null);
        }
    }

    private static BandChannel[] optionsFor(BandChannel current) {
        List<BandChannel> options = new ArrayList<BandChannel>();
        if (WlanBand.UNKNOWN.equals(current.getBand())) {
            options.add(BandChannel.UNKNOWN);
            options.addAll(WlanBand.A.bandChannels());
            options.addAll(WlanBand.B.bandChannels());
            options.addAll(WlanBand.G.bandChannels());
        } else {
            options.addAll(current.getBand().bandChannels());
        }
        if (!options.contains(current)) {
            options.add(0, current);
        }
        return options.toArray(new BandChannel[options.size()]);
    }
}
