/*
 * Builds a combo box of extension channels for channel bonding, derived from a control channel.
 * The unknown channel always comes first, followed by the channels one step below and one step
 * above when those are valid. setControlChannel rebuilds the options, keeping the old selection if
 * it is still offered and otherwise selecting unknown. The updating flag stops listeners added
 * through addSelectionUpdateListener from firing while items are rebuilt. enableFromBand turns the
 * box on only for band N.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.InvalidChannel;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

@Deprecated
public class ExtensionChannelController {
	/**
	 * Must be non-null: any value other than the unknown channel has extendBelow and extendAbove
	 * called on it.
	 */
	private Channel controlChannel;
	private JComboBox combobox;
	private boolean updating;

	public ExtensionChannelController(final Channel initialControlChannel,
			final Channel initialExtensionChannel) {
		this.controlChannel = initialControlChannel;
		this.combobox = new JComboBox();
		combobox
				.setToolTipText("Extension channel used for channel bonding.");
		combobox.setRenderer(new ValueConvertingListCellRendererDecorator(combobox.getRenderer()) {

			@Override
			protected Object convert(Object value) {
				// The unknown channel is shown as "--"; every other item is shown through its
				// toString.
				if(UnknownChannel.INSTANCE.equals(value)) {
					return "--";
				}
				return value.toString();
			}
			
		});
		setOptions();
		if (getExtensionChannelOptions().contains(initialExtensionChannel)) {
			combobox.setSelectedItem(initialExtensionChannel);
		}
	}

	private void setOptions() {
		// Set before the items are cleared and re-added so that their action events do not reach
		// selection listeners. It is cleared before the final selection, so that one change does
		// notify them.
		updating = true;
		Channel oldSelection = (Channel) combobox.getSelectedItem();
		List<Channel> options = getExtensionChannelOptions();
		combobox.removeAllItems();
		for (Channel each : options) {
			combobox.addItem(each);
		}
		updating = false;
		// The initial call sees no old selection, so unknown is selected; the constructor then
		// replaces this with the initial extension channel if it is offered.
		if (options.contains(oldSelection)) {
			combobox.setSelectedItem(oldSelection);
		} else {
			combobox.setSelectedItem(UnknownChannel.INSTANCE);
		}
	}

	public void setControlChannel(Channel controlChannel) {
		this.controlChannel = controlChannel;
		setOptions();
	}

	public JComboBox getComponent() {
		return combobox;
	}

	/**
	 * An unknown control channel yields only [unknown]. Otherwise the list is [unknown, below,
	 * above], minus any neighbour that comes back as the invalid channel.
	 */
	public List<Channel> getExtensionChannelOptions() {
		ArrayList<Channel> result = new ArrayList<Channel>();
		result.add(UnknownChannel.INSTANCE);
		if (UnknownChannel.INSTANCE.equals(controlChannel)) {
			return result;
		}
		addIfValid(result, controlChannel.extendBelow());
		addIfValid(result, controlChannel.extendAbove());
		return result;
	}

	private void addIfValid(ArrayList<Channel> result, Channel channel) {
		if (!InvalidChannel.INSTANCE.equals(channel)) {
			result.add(channel);
		}
	}

	private void setEnabled(boolean enabled) {
		combobox.setEnabled(enabled);
	}

	public void enableFromBand(WlanBand wlanband) {
		if (WlanBand.N.equals(wlanband)) {
			setEnabled(true);
		}
		else {
			setEnabled(false);
		}
	}

	public void addSelectionUpdateListener(final UpdateListener listener) {
		combobox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	if (updating) {
            		return;
            	}
                listener.stateUpdated();
            }
        });
	}

	public Channel getExtensionChannel() {
		return (Channel) combobox.getSelectedItem();
	}

	public void setExtensionChannel(Channel extensionChannel) {
		combobox.setSelectedItem(extensionChannel);
	}

}
