/*
 * Assembles the device configuration feature and hands it to DeviceConfigurationPresenter. The
 * constructor creates the device model and dialog and a channel-country list of four regulatory
 * domains. It also builds the T201 tag view and controller, backed by a single-threaded background
 * worker with a progress dialog, the channel configuration view and presenter, which share a
 * wait-time model, and the T301 view. Licensing feature flags can hide the T201 and T301 buttons
 * before the presenter is built. All wiring happens in the constructor, and start only delegates
 * to the presenter.
 */
package com.sellenia.sitesurvey.ui.device;

import com.domainlanguage.time.TimeSource;
import com.sellenia.client.DefaultT201ConfigurationModel;
import com.sellenia.client.ProxyScanner;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.T201ConfigurationGateway;
import com.sellenia.client.T301ConfigurationGateway;
import com.sellenia.concurrency.DefaultProgressReportingWorker;
import com.sellenia.concurrency.ProgressReportingWorker;
import com.sellenia.sitesurvey.channel.ChannelCountry;
import com.sellenia.sitesurvey.channel.ChannelCountryModel;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.channel.ChannelConfigurationPresenter;
import com.sellenia.sitesurvey.ui.channel.DefaultChannelConfigurationView;
import com.sellenia.sitesurvey.ui.progress.ProgressDialogFactory;
import com.sellenia.sitesurvey.ui.scanning.ChannelWaitTimeComboBoxView;
import com.sellenia.sitesurvey.ui.scanning.ChannelWaitTimeModel;
import com.sellenia.sitesurvey.ui.tag.DefaultT201View;
import com.sellenia.sitesurvey.ui.tag.T201ConfigurationController;
import com.sellenia.sitesurvey.ui.tag.T301ConfigurationView;

import java.util.concurrent.Executors;

import javax.swing.JFrame;

public class DeviceConfiguration {

	private final DeviceConfigurationPresenter deviceConfigurationPresenter;

	public DeviceConfiguration(JFrame parent, ScanningInterfaceSnapshot snapshot,
			T201ConfigurationGateway t201Gateway, T301ConfigurationGateway t301Gateway, ProxyScanner proxyScanner,
			TimeSource timeSource) {
		DeviceConfigurationModel deviceConfigurationModel = new DeviceConfigurationModel(snapshot, t301Gateway, proxyScanner,
				timeSource);
		DefaultDeviceConfigurationView deviceDialog = new DefaultDeviceConfigurationView(parent);

		ChannelCountryModel channelCountryModel = new ChannelCountryModel();
		// The four regulatory domains are added in this order, each with both boolean flags set to
		// true and the channels its enum constant reports.
		channelCountryModel.addChannelCountry(new ChannelCountry(RegulatoryDomain.AMERICAS.toString(), true, true,
				RegulatoryDomain.AMERICAS.getChannels()));
		channelCountryModel.addChannelCountry(new ChannelCountry(RegulatoryDomain.EMEA.toString(), true, true,
				RegulatoryDomain.EMEA.getChannels()));
		channelCountryModel.addChannelCountry(new ChannelCountry(RegulatoryDomain.JAPAN.toString(), true, true,
				RegulatoryDomain.JAPAN.getChannels()));
		channelCountryModel.addChannelCountry(new ChannelCountry(RegulatoryDomain.REST_OF_WORLD.toString(), true, true,
				RegulatoryDomain.REST_OF_WORLD.getChannels()));

		DefaultT201View tagView = new DefaultT201View(parent);
		DefaultT201ConfigurationModel tagConfigurationModel = new DefaultT201ConfigurationModel(t201Gateway);
		// A single-thread executor runs T201 tasks one after another on one background thread.
		ProgressReportingWorker worker = new DefaultProgressReportingWorker(Executors.newSingleThreadExecutor());
		ProgressDialogFactory progressDialogFactory = new ProgressDialogFactory(tagView.getFrame());
		// The progress dialog, parented to the tag view's frame, is registered as a worker
		// listener before the worker is handed to the controller.
		worker.addListener(progressDialogFactory.create());
		T201ConfigurationController tagConfigurationController = new T201ConfigurationController(tagView,
				tagConfigurationModel, snapshot, worker);

		// One ChannelWaitTimeModel is shared by the combo box view and the channel configuration
		// presenter, so both work on the same wait-time state.
		ChannelWaitTimeModel channelWaitTimeModel = new ChannelWaitTimeModel();
		ChannelWaitTimeComboBoxView channelWaitTimeView = new ChannelWaitTimeComboBoxView(channelWaitTimeModel);
		DefaultChannelConfigurationView channelConfigurationView = new DefaultChannelConfigurationView(parent,
				channelWaitTimeView);
		ChannelConfigurationPresenter channelConfigurationPresenter = new ChannelConfigurationPresenter(
				channelConfigurationView, channelCountryModel, channelWaitTimeModel);

		// The feature names must match the strings the FeatureManager knows. A disabled feature
		// leaves its button created but hidden and disabled, and this is settled before the
		// presenter is built.
		if (FeatureManager.getInstance().isDisabled("T201 Calibration")) {
			deviceDialog.disableAndHideT201Button();
		}

		if (FeatureManager.getInstance().isDisabled("T301 Calibration")) {
			deviceDialog.disableAndHideT301Button();
		}

		T301ConfigurationView t301View = new T301ConfigurationView(parent, t301Gateway);

		deviceConfigurationPresenter = new DeviceConfigurationPresenter(deviceConfigurationModel,
				deviceDialog, channelConfigurationPresenter, tagConfigurationController, t301View,
				snapshot);
	}

	public void start() {
		deviceConfigurationPresenter.start();
	}

}
