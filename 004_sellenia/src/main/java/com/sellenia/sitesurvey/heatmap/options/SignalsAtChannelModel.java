/*
 * Offers a combo box of channels, an all-channels entry followed by the BG and then the A
 * channels, and maps the selection to and from channel numbers. Each entry wraps a Channel in a
 * private Option whose toString gives the localized label.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.physics.NullFrequency;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SignalsAtChannelModel {

    /**
     * Stands for no specific channel: its Channel has number -1 and a NullFrequency, so
     * getSelectedChannelNumber returns -1 while it is selected.
     */
    private final Option allChannelsOption = new Option(new Channel(-1, NullFrequency.INSTANCE) {}) {
        @Override
        public String toString() {
            return Messages.getString("SignalsAtChannelModel.AllChannels");
        }
    };
    private final DefaultComboBoxModel model = new DefaultComboBoxModel();

    public SignalsAtChannelModel(int channelForSignalsAtChannel) {
        // Added first, so DefaultComboBoxModel selects it automatically; it stays selected when no
        // number matches the constructor argument.
        model.addElement(allChannelsOption);
        for (Channel c : ChannelSet.BG_CHANNELS.plus(ChannelSet.A_CHANNELS).channels()) {
            model.addElement(new Option(c));
        }
        // Matches by channel number and stops at the first hit, so -1 selects the all-channels
        // entry and a number listed twice resolves to its earlier entry.
        for (int i=0; i<model.getSize(); i++) {
            Option option = (Option) model.getElementAt(i);
            if (option.channel.getNumber() == channelForSignalsAtChannel) {
                model.setSelectedItem(option);
                break;
            }
        }
    }

    public void addUpdateListener(final UpdateListener listener) {
        model.addListDataListener(new ListDataListener() {
            @Override
            public void contentsChanged(ListDataEvent e) {
                listener.stateUpdated();
            }
            @Override
            public void intervalAdded(ListDataEvent e) {
                listener.stateUpdated();
            }
            @Override
            public void intervalRemoved(ListDataEvent e) {
                listener.stateUpdated();
            }
        });
    }

    public int getSelectedChannelNumber() {
        Option selectedOption = (Option) model.getSelectedItem();
        return selectedOption.channel.getNumber();
    }

    public ComboBoxModel getComboBoxModel() {
        return model;
    }

    public void setSignalsAtChannel(Channel channel) {
        final int nOptions = model.getSize();
        for (int i=0; i<nOptions; i++) {
            Option option = (Option) model.getElementAt(i);
            // Matches by Channel.equals rather than by number; a channel not in the list throws
            // IllegalArgumentException without changing the selection.
            if (option.channel.equals(channel)) {
                model.setSelectedItem(option);
                return;
            }
        }
        throw new IllegalArgumentException("illegal channel selected: " + channel);
    }

    private static class Option {
        private final Channel channel;
        public Option(Channel channel) {
            this.channel = channel;
        }
        @Override
        public String toString() {
            return Messages.getString("SignalsAtChannelModel.Channel") + " " + channel.getNumber();
        }
    }

}
