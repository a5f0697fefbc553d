/*
 * Drives the device dialog by filling the view with one DeviceRow per scanner from the model. It
 * keeps the Activate and channel buttons in step with the selected row and routes button events to
 * the model or to other configuration screens. All listeners are built once in the constructor,
 * attached in start() and detached when the view closes, so start() must run before any events
 * arrive. Rows are rebuilt from model.devices() whenever the snapshot or the proxy's selection
 * changes, and after an activation.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.client.CardScanner;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScanningInterface;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.SnapshotListener;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.channel.ChannelConfigurationPresenter;
import com.sellenia.sitesurvey.ui.tag.T201ConfigurationController;
import com.sellenia.sitesurvey.ui.tag.T301ConfigurationView;

import java.util.ArrayList;
import java.util.List;

public class DeviceConfigurationPresenter {

	private final DeviceConfigurationModel model;

	private final DeviceConfigurationView view;
	
	private final ChannelConfigurationPresenter channelConfigurationPresenter;

	private final T201ConfigurationController tagConfigurationController;
	
	/**
	 * Rebuilt on each refresh; view selection indices index into this list, so it must match what
	 * was last passed to view.setDeviceRows.
	 */
	private List<DeviceRow> deviceRows;

	private UpdateListener viewClosingListener;

	private UpdateListener tableSelectionListener;

	private UpdateListener channelConfigurationListener;

	private UpdateListener activateListener;

	private SnapshotListener snapshotListener;

	private UpdateListener serialPortConfigureListener;

	private UpdateListener scannerSelectionListener;
	
	private UpdateListener t301ConfigurationListener;

	private final T301ConfigurationView t301ConfigurationView;

	public DeviceConfigurationPresenter(DeviceConfigurationModel model, DeviceConfigurationView view,
			ChannelConfigurationPresenter channelConfigurationPresenter,
			T201ConfigurationController tagConfigurationController, T301ConfigurationView t301ConfigurationView, ScanningInterfaceSnapshot snapshot) {
	
		this.model = model;
		this.view = view;
		this.channelConfigurationPresenter = channelConfigurationPresenter;
		this.tagConfigurationController = tagConfigurationController;
		this.t301ConfigurationView = t301ConfigurationView;
		// Listeners are created once here so the very same objects can later be removed in
		// disconnectListeners.
		createListeners();
	}

	private SnapshotListener createSnapshotListener() {
		return new SnapshotListener() {

			public void snapshotUpdated(List<ScanningInterface> current, List<ScanningInterface> old) {
				updateDeviceRows();
			}
		};
	}

	private boolean isT301(ScanningInterface iface) {
		return iface.hasChipSet(ChipSet.T301);
	}

	/**
	 * Example: for devices [card A, card B, EPE] with B held by the proxy, row 1 is selected and
	 * shown, and Activate is disabled because that row is already active. T301 calibration is
	 * offered only when some ATHEROS card exists.
	 */
	public void start() {
		List<Scanner> scanners = model.devices();
		this.deviceRows = prepareDeviceRows(scanners);
		view.setDeviceRows(deviceRows);
		connectListeners();
		int selectionIndex = indexOfActiveDevice(scanners);
		if (selectionIndex != -1) {
			view.select(selectionIndex);
			view.showDevice(selectionIndex);
			view.setActivateButtonEnabled(!model.isSelectedForScanning(scanners.get(selectionIndex)));
		}
		
		if (model.getFirstAtherosCard().equals(ScanningInterface.UNKNOWN)) {
			view.setT301CalibrationEnabled(false);	
		} else {
			view.setT301CalibrationEnabled(true);
		}
		view.show();
	}

	private List<DeviceRow> prepareDeviceRows(List<Scanner> scanners) {
		List<DeviceRow> rows = new ArrayList<DeviceRow>();
		for (Scanner each : scanners) {
			rows.add(new DeviceRow(each.getName(), createStatus(each), each));
		}
		return rows;
	}

	private void createListeners() {
		this.viewClosingListener = createViewClosingListener();
		this.tableSelectionListener = createTableSelectionListener();
		this.channelConfigurationListener = createChannelConfigurationListener();
		this.activateListener = createActivateListener();
		this.snapshotListener = createSnapshotListener();
		this.serialPortConfigureListener = createSerialPortConfigureListener();
		this.scannerSelectionListener = createScannerSelectionListener();
		this.t301ConfigurationListener = t301ConfigurationListener();
	}

	private UpdateListener t301ConfigurationListener() {
		return new UpdateListener() {

			@Override
			public void stateUpdated() {
				t301ConfigurationView.start();
			}
		};
	}

	private void connectListeners() {
		view.addCloseListener(viewClosingListener);
		view.addTableSelectionListener(tableSelectionListener);
		view.addChannelConfigurationListener(channelConfigurationListener);
		view.addActivateListener(activateListener);
		view.addSerialPortConfigureListener(serialPortConfigureListener);
		view.addT301ConfigurationListener(t301ConfigurationListener);
		model.addSnapshotListener(snapshotListener);
		model.addScannerSelectionListener(scannerSelectionListener);
	}

	private void disconnectListeners() {
		view.removeCloseListener(viewClosingListener);
		view.removeSelectionListener(tableSelectionListener);
		view.removeChannelConfigurationListener(channelConfigurationListener);
		view.removeActivateListener(activateListener);
		view.removeSerialPortConfigureListener(serialPortConfigureListener);
		view.removeT301ConfigurationListener(t301ConfigurationListener);
		model.removeSnapshotListener(snapshotListener);
		model.removeScannerSelectionListener(scannerSelectionListener);
	}

	private UpdateListener createScannerSelectionListener() {
		return new UpdateListener() {

			public void stateUpdated() {
				updateDeviceRows();
			}
		};
	}

	private UpdateListener createSerialPortConfigureListener() {
		return new UpdateListener() {

			public void stateUpdated() {
				tagConfigurationController.showTagView();
			}
		};
	}

	private UpdateListener createActivateListener() {
		return new UpdateListener() {

			public void stateUpdated() {
				Scanner selectedDevice = getSelectedDevice();
				if (selectedDevice != null) {
					// The rows are rebuilt right after activation so the status column shows the
					// new ACTIVE row.
					model.activate(selectedDevice);
					updateDeviceRows();
				}
			}
		};
	}

	/**
	 * Maps the view's selection back through deviceRows, with -1 meaning no selection.
	 */
	private Scanner getSelectedDevice() {
		int selectionIndex = view.getSelectionIndex();
		if (selectionIndex == -1) {
			return null;
		}
		return deviceRows.get(selectionIndex).getScanner();
	}

	private UpdateListener createChannelConfigurationListener() {
		return new UpdateListener() {

			public void stateUpdated() {
				Scanner selectedDevice = getSelectedDevice();
				// Channel configuration applies only to card scanners; for the EPE scanner or no
				// selection the click does nothing.
				if (selectedDevice != null && selectedDevice instanceof CardScanner) {
					channelConfigurationPresenter.start(((CardScanner)selectedDevice).getScanningInterface());
				}
			}
		};
	}

	private UpdateListener createTableSelectionListener() {
		return new UpdateListener() {

			public void stateUpdated() {
				int index = view.getSelectionIndex();
				if (index == -1) {
					return;
				}
				view.showDevice(index);
				// Looks the scanner up in a fresh devices() list instead of deviceRows, which
				// relies on both lists having the same order, as they do while the snapshot is
				// unchanged.
				Scanner scanner = model.devices().get(index);
				if (scanner instanceof CardScanner) {
					ScanningInterface iface = ((CardScanner) scanner).getScanningInterface();
					// Channel configuration is enabled only for a known, non-T301 card; for
					// non-card scanners the button state is left as it was.
					if (!iface.equals(ScanningInterface.UNKNOWN) && !isT301(iface)) {
						view.setChannelConfigurationEnabled(true);
					} else {
						view.setChannelConfigurationEnabled(false);
					}
				}
				view.setActivateButtonEnabled(!model.isSelectedForScanning(scanner));
			}
		};
	}

	private int indexOfActiveDevice(List<Scanner> scanners) {
		for (int i = 0; i < scanners.size(); i++) {
			if (model.isSelectedForScanning(scanners.get(i))) {
				return i;
			}
		}
		return -1;
	}

	private boolean isT201(Scanner scanner) {
		if (scanner instanceof CardScanner) {
			return ((CardScanner) scanner).getScanningInterface().hasChipSet(ChipSet.T201);
		}
		return false;
	}

	/**
	 * Statuses are checked in priority order. The proxy's current scanner is ACTIVE even if it is
	 * a T201 card, other T201 cards are CONNECTED, and everything else, including an inactive EPE
	 * scanner, is AVAILABLE.
	 */
	private Status createStatus(Scanner scanner) {
		if (model.isSelectedForScanning(scanner)) {
			return Status.ACTIVE;
		}
		if (isT201(scanner)) {
			return Status.CONNECTED;
		}
		return Status.AVAILABLE;
	}

	private UpdateListener createViewClosingListener() {
		return new UpdateListener() {

			// Hiding comes first, then all listeners are detached so snapshot and selection
			// changes no longer reach this presenter after close.
			public void stateUpdated() {
				view.hide();
				disconnectListeners();
			}
		};
	}

	/**
	 * Reselects the active scanner's row, passing -1 to view.select when the proxy holds none of
	 * the listed scanners.
	 */
	private void updateDeviceRows() {
		List<Scanner> scanners = model.devices();
		this.deviceRows = prepareDeviceRows(scanners);
		view.setDeviceRows(deviceRows);
		view.select(indexOfActiveDevice(scanners));
	}
}
