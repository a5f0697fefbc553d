/*
 * Lists the scanners a user can pick from and switches the shared ProxyScanner to the chosen one,
 * adjusting card modes on the way. devices() turns each interface of the snapshot into a
 * CardScanner and adds the single EpeRssiScanner when the EpeCalibration feature is on. activate()
 * dispatches on the scanner's type through a visitor and ends by handing a scanner to the proxy.
 * Snapshot and selection listeners are only passed through to the snapshot and the proxy, so
 * callers see changes from those shared objects.
 */
package com.sellenia.sitesurvey.ui.device;

import com.domainlanguage.time.TimeSource;
import com.sellenia.client.BaseScannerVisitor;
import com.sellenia.client.CardScanner;
import com.sellenia.client.NullScanner;
import com.sellenia.client.ProxyScanner;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.client.ScanningInterface;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.SnapshotListener;
import com.sellenia.client.T301ConfigurationGateway;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.scanning.ScanningConfiguration;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Model behind device configuration.
 */
public class DeviceConfigurationModel {

	private static final Logger LOGGER = Logger.getLogger(DeviceConfigurationModel.class);

	private final ScanningInterfaceSnapshot snapshot;

	private final T301ConfigurationGateway t301ConfigurationGateway;

	private final ProxyScanner proxyScanner;
	
	/**
	 * Built once in the constructor, so every devices() call returns this same instance and the
	 * proxy can match it as the selected scanner.
	 */
	private EpeRssiScanner epeRssiScanner;

	public DeviceConfigurationModel(ScanningInterfaceSnapshot snapshot, T301ConfigurationGateway t301ConfigurationGateway, ProxyScanner proxyScanner, TimeSource timeSource) {
		this.snapshot = snapshot;
		this.t301ConfigurationGateway = t301ConfigurationGateway;
		this.proxyScanner = proxyScanner;
		this.epeRssiScanner = new EpeRssiScanner(timeSource);
	}

	public List<Scanner> devices() {
		List<Scanner> result = new ArrayList<Scanner>();
		for (ScanningInterface each : snapshot.getInterfaceList()) {
			// A new CardScanner is built on every call, so selection checks rely on Scanner.equals
			// rather than identity.
			result.add(new CardScanner(each, snapshot));
		}
		if (FeatureManager.getInstance().isEnabled("EpeCalibration")) {
			result.add(this.epeRssiScanner);	
		}
		return result;
	}

	public boolean isSelectedForScanning(Scanner scanner) {
		// True only when the proxy's current scanner equals the argument; callers use it to mark
		// the ACTIVE row and to disable the Activate button.
		return proxyScanner.getScanner().equals(scanner);
	}

	public void activate(Scanner scanner) {
		scanner.accept(new ScannerVisitor() {
			public void visit(NullScanner scanner) {
				proxyScanner.setScanner(scanner);
			}

			// Before switching to the EPE scanner, a CardScanner still held by the proxy on an
			// ATHEROS interface is put back into normal WLAN mode; only the CardScanner case is
			// overridden, so other current scanners are left as they are.
			public void visit(final EpeRssiScanner scanner) {
				proxyScanner.accept(new BaseScannerVisitor() {
					
					@Override
					public void visit(CardScanner cardScanner) {
						ScanningInterface scanningInterface = cardScanner.getScanningInterface();
						if (scanningInterface.hasChipSet(ChipSet.ATHEROS)) {
							scanningInterface.setMode(WlanScannerMode.NORMAL_WLAN_MODE);
						}						
					}
					
				});
				proxyScanner.setScanner(scanner);
			}

			public void visit(CardScanner scanner) {
				activate(scanner.getScanningInterface());
			}

		});
	}

	/**
	 * A T301 interface is handled first when an ATHEROS card exists: that card is switched to T301
	 * calibration on the gateway's channel, and the method returns early, skipping the config
	 * restore below. Otherwise any ATHEROS interface goes to survey mode. The interface's last
	 * stored channel wait time, bands and channels are then written back if they differ from the
	 * current ones, before it becomes the proxy's scanner.
	 */
	private void activate(ScanningInterface selectedScanningInterface) {
		if (selectedScanningInterface.hasChipSet(ChipSet.T301)) {
			ScanningInterface atheros = getFirstAtherosCard();
			if (!atheros.equals(ScanningInterface.UNKNOWN)) {
				atheros.setMode(WlanScannerMode.T301_CALIBRATION);
				atheros.setT301CommunicationChannel(t301ConfigurationGateway.getT301Configuration().getChannel());
				proxyScanner.setScanner(new CardScanner(selectedScanningInterface, snapshot));
				return;
			}
		}

		if (selectedScanningInterface.hasChipSet(ChipSet.ATHEROS)) {
			selectedScanningInterface.setMode(WlanScannerMode.SURVEY_MODE);
		}

		ScanningConfiguration lastStoredConfig = selectedScanningInterface.getLastScanningConfiguration();
		ScanningConfiguration currentConfig = selectedScanningInterface.getCurrentScanningConfiguration();
		if (!lastStoredConfig.equals(currentConfig)) {
			LOGGER.debug("*Current config\n" + currentConfig);
			LOGGER.debug("*Last stored config\n" + lastStoredConfig);
			selectedScanningInterface.setChannelWaitTime(lastStoredConfig.getChannelWaitTime());
			selectedScanningInterface.setScanBands(lastStoredConfig.getScanBands());
			selectedScanningInterface.setScanChannels(lastStoredConfig.getScanChannels());
		}
		proxyScanner.setScanner(new CardScanner(selectedScanningInterface, snapshot));
	}

	public void addSnapshotListener(SnapshotListener listener) {
		snapshot.addSnapshotListener(listener);
	}

	public void removeSnapshotListener(SnapshotListener listener) {
		snapshot.removeSnapshotListener(listener);
	}

	/**
	 * Returns the first ATHEROS interface in snapshot order, or the UNKNOWN sentinel instead of
	 * null when there is none, so callers compare with equals.
	 */
	public ScanningInterface getFirstAtherosCard() {
		List<ScanningInterface> interfaces = snapshot.getInterfaceList();
		for (ScanningInterface iface : interfaces) {
			if (iface.hasChipSet(ChipSet.ATHEROS)) {
				return iface;
			}
		}
		return ScanningInterface.UNKNOWN;
	}

	public void addScannerSelectionListener(UpdateListener listener) {
		proxyScanner.addUpdateListener(listener);
	}

	public void removeScannerSelectionListener(UpdateListener listener) {
		proxyScanner.removeUpdateListener(listener);
	}
}
