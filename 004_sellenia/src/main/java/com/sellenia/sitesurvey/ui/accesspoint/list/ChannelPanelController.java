/*
 * Builds a combo box for choosing how an access point's channel is set: a first entry for the
 * measured configuration, then one override per channel of the bands the access point was measured
 * in. Each selection is applied through the command executor as an AtomicOperationCommand. A
 * custom renderer draws coloured channel labels with ColoredLabelPainter instead of text. When an
 * override is shown, the measured channels beside it are struck through.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.ChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.MeasuredChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.OverridingChannelConfiguration;
import com.sellenia.sitesurvey.ui.accesspoint.WlanBandColors;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public class ChannelPanelController {

    private JPanel panel;
    private final CommandExecutor commandExecutor;

    public ChannelPanelController(final DefaultAccessPoint accessPoint, CommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
        panel = new JPanel(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        cc.weightx = 1;
        cc.anchor = GridBagConstraints.WEST;
        cc.fill = GridBagConstraints.HORIZONTAL;
        // The combo box fills the panel's width and is anchored left.
        panel.add(createComponent(accessPoint), cc);       
    }

    private JComponent createComponent(DefaultAccessPoint accessPoint) {
        JComboBox result = new JComboBox();
        result.addItem(new ChannelConfigurationComboBoxItem(
                accessPoint, MeasuredChannelConfiguration.INSTANCE));
        for (Channel each : getAccessPointChannelSet(accessPoint).channels()) {
            result.addItem(new ChannelConfigurationComboBoxItem(
                    accessPoint, new OverridingChannelConfiguration(each)));
        }
        // Works because ChannelConfigurationComboBoxItem.equals compares only configurations, and
        // JComboBox selects the entry equal to this new item. It runs before the action listener
        // is attached, so the initial selection issues no command.
        result.setSelectedItem(new ChannelConfigurationComboBoxItem(
                accessPoint, accessPoint.getChannelConfiguration()));
        result.setRenderer(createRenderer(accessPoint));
        result.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                final ChannelConfigurationComboBoxItem selection = 
                        (ChannelConfigurationComboBoxItem) result.getSelectedItem();
                commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
                    public void run() {
                        accessPoint.setChannelConfiguration(selection.getChannelConfiguration());
                    }
                }));
                
            }});
        result.setToolTipText(Messages.getString("ChannelPanelController.ToolTipText"));
        return result;
    }

    /**
     * Adds A_CHANNELS for each measurement in band A and BG_CHANNELS for any other band, using
     * plus. With no measurements the set stays EMPTY, so only the measured entry is offered.
     */
    private ChannelSet getAccessPointChannelSet(
        DefaultAccessPoint accessPoint) {
        ChannelSet set = ChannelSet.EMPTY;
        for (AccessPointMeasurement each : accessPoint.getMeasurements()) {
            WlanBand band = each.getBandChannel().getBand();
            set = set.plus(band == WlanBand.A ? ChannelSet.A_CHANNELS : ChannelSet.BG_CHANNELS);
        }
        return set;
    }

    private DefaultListCellRenderer createRenderer(final DefaultAccessPoint accessPoint) {
        return new DefaultListCellRenderer() {

            // The renderer is one reused component, so the value of the most recently configured
            // cell is kept here for paintComponent.
            private Object value;

            @SuppressWarnings("unchecked")
            @Override
            public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                this.value = value;
                return super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
            }

            @Override
            protected void paintComponent(Graphics g) {
                // Every cell gets a white background, selected or not.
                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(Color.WHITE);
                g2.fillRect(0, 0, getWidth(), getHeight());
                ChannelConfiguration channelConfiguration = 
                    ((ChannelConfigurationComboBoxItem) value).getChannelConfiguration();
                if (channelConfiguration instanceof OverridingChannelConfiguration) {
                    OverridingChannelConfiguration conf = (OverridingChannelConfiguration) channelConfiguration;
                    // listBandChannels must hold at least one entry here, because the first
                    // entry's band colours the chosen channel's label.
                    List<BandChannel> channels = accessPoint.listBandChannels();
                    // The chosen channel is drawn at x 0; the measured channels follow one label
                    // width plus 4 pixels later, struck through.
                    paintChannel(g2, 0, new BandChannel(channels.get(0).getBand(), conf.getChannel()));
                    paintChannels(g2, channels, getChannelLabelSize().width + 4, true);
                } else if (channelConfiguration instanceof MeasuredChannelConfiguration) {
                    paintChannels(g2, accessPoint.listBandChannels(), false);                                    
                } else {
                    // Any other configuration type falls back to default text painting.
                    super.paintComponent(g);
                }
            }

            private void paintChannels(Graphics2D g2, List<BandChannel> bandChannels, boolean overStrike) {
                paintChannels(g2, bandChannels, 0, overStrike);
            }

            // Labels step by width plus space: with width 24 and space 4 they start at x, x+28 and
            // x+56. Each strike line runs from (x+4, 4) to (x+20, height-4).
            private void paintChannels(Graphics2D g2, List<BandChannel> bandChannels, int x, boolean overStrike) {
                int currentX = x;
                int space = 4;
                for (BandChannel each : bandChannels) {
                    paintChannel(g2, currentX, each);
                    if (overStrike) {
                        g2.setColor(Color.BLACK);                        
                        g2.drawLine(
                                currentX + space, space, 
                                currentX + getChannelLabelSize().width - space, getHeight() - space);
                   }
                    currentX += getChannelLabelSize().width + space;
                }
            }

            private void paintChannel(Graphics2D g2, int x, BandChannel each) {
                Rectangle rectangle = new Rectangle(getChannelLabelSize());
                // Centres vertically. Because the label is one pixel shorter than the cell, y is
                // (h-(h-1))/2.0 = 0.5, truncated to 0.
                rectangle.setLocation(x, (int) ((getHeight() - rectangle.getHeight()) / 2.0));
                paint(g2, each, rectangle);                
            }

            private void paint(Graphics2D g2, BandChannel bandChannel, Rectangle rectangle) {
                Color color = WlanBandColors.textColorFor(bandChannel.getBand());
                Color bgColor = WlanBandColors.backgroundColorFor(bandChannel.getBand());
                // Text and background colours come from the band; the border is the band
                // background darkened by Palette.
                ColoredLabelPainter painter = new ColoredLabelPainter(
                        rectangle,
                        bgColor, 
                        color, 
                        bandChannel.getChannel().toString(),
                        Palette.darker(WlanBandColors.backgroundColorFor(bandChannel.getBand())));
                painter.paint(g2);
            }

            Dimension getChannelLabelSize() {
                // Fixed 24-pixel width, and a height one pixel less than the renderer's, so labels
                // follow the cell height.
                return new Dimension(24, getHeight() - 1);
            }            
        };
    }

    public JComponent getComponent() {
        return panel;
    }

}
