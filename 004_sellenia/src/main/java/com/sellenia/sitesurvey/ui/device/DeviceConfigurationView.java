/*
 * Operations the device presenter needs from its window: show or hide it, fill the table with
 * DeviceRows, select and display a row by index, and toggle the channel, Activate and T301
 * buttons. It also registers or unregisters a listener for each user action. The presenter pairs
 * each add with its remove when the window closes.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.commons.event.UpdateListener;

import java.util.List;

public interface DeviceConfigurationView {

	public void show();

	public void hide();

	public void setDeviceRows(List<DeviceRow> rows);

	public void select(int index);

	public void showDevice(int selectionIndex);

	public void setChannelConfigurationEnabled(boolean enabled);
	
	public void setActivateButtonEnabled(boolean enabled);
	
	public void setT301CalibrationEnabled(boolean enabled);

	/**
	 * The presenter reads -1 as no row selected.
	 */
	public int getSelectionIndex();

	public void addCloseListener(UpdateListener listener);

	public void addTableSelectionListener(UpdateListener listener);

	public void addChannelConfigurationListener(UpdateListener listener);

	public void addActivateListener(UpdateListener listener);

	public void addSerialPortConfigureListener(UpdateListener listener);
	
	public void addT301ConfigurationListener(UpdateListener listener);

	public void removeCloseListener(UpdateListener listener);

	public void removeSelectionListener(UpdateListener listener);

	public void removeChannelConfigurationListener(UpdateListener listener);

	public void removeActivateListener(UpdateListener listener);

	public void removeSerialPortConfigureListener(UpdateListener listener);

	public void removeT301ConfigurationListener(UpdateListener listener);

}
