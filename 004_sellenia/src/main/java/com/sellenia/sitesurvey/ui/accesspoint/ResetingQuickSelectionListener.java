/*
 * Keeps one filter per quick-select criterion: channel, network, band and access point type.
 * Whenever one criterion changes, it replaces the service's selection with the access points
 * matching all four combined. Each update method swaps in only its own filter and keeps the others
 * as last set. resetPreviousSelection restores the match-everything filters without touching the
 * selection, and the next update then combines its new filter with those.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.OrSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.Network;

import java.util.ArrayList;
import java.util.List;

public class ResetingQuickSelectionListener implements QuickSelectListener {
    private Specification<AccessPoint> currentChannelSpec;

    private Specification<AccessPoint> currentNetworkSpec;
    private Specification<AccessPoint> currentBandSpec;
	private Specification<AccessPoint> currentAccessPointTypeSpec;

	public final AccessPointService service;

    public ResetingQuickSelectionListener(Specification<AccessPoint> channelSpec,
										  Specification<AccessPoint> networkSpec,
										  Specification<AccessPoint> bandSpec,
										  Specification<AccessPoint> accessPointTypeSpec,
										  AccessPointService service) {
        this.currentChannelSpec = channelSpec;
        this.currentNetworkSpec = networkSpec;
        this.currentBandSpec = bandSpec;
		this.currentAccessPointTypeSpec = accessPointTypeSpec;
		this.service = service;
    }

    @Override
    public void networkUpdated(List<Network> networks) {
        this.currentNetworkSpec = new NetworkListSpecification(networks);
        resetSelection();
    }

    @Override
    public void channelUpdated(List<Channel> channels) {
        this.currentChannelSpec = new ChannelListSpecification(channels);
        resetSelection();
    }

    @Override
    public void bandUpdated(List<WlanBandOption> selectedBandOptions) {
        // Copies the band options into a list typed as specifications so they can build an
        // OrSpecification. A radio then passes the band filter if any selected band option matches
        // it.
        List<Specification<AccessPoint>> listToPleaseGenerics = new ArrayList<Specification<AccessPoint>>();
        for (WlanBandOption each : selectedBandOptions) {
            listToPleaseGenerics.add(each);
        }

        this.currentBandSpec = new OrSpecification<AccessPoint>(listToPleaseGenerics);
        resetSelection();
    }

	@Override
	public void accessPointTypeUpdated(List<AccessPointService.AccessPointTypeCode> selectedTypes) {
		this.currentAccessPointTypeSpec = new AccessPointTypeSpecification(selectedTypes);
		resetSelection();
	}

	/**
	 * Only resets the stored filters; the current selection stays as it is until the next update
	 * triggers resetSelection.
	 */
	public void resetPreviousSelection() {
        this.currentChannelSpec = QuickAccessPointSelectionAction.ALL_CHANNELS_SPEC;
        this.currentNetworkSpec = QuickAccessPointSelectionAction.ALL_NETWORKS_SPEC;
        this.currentBandSpec = QuickAccessPointSelectionAction.ALL_BANDS_SPEC;
		this.currentAccessPointTypeSpec = QuickAccessPointSelectionAction.ALL_AP_TYPES_SPEC;
    }

    /**
     * Runs the replacement inside an atomic operation. The Runnable reads the four fields when it
     * runs and joins them with AND, so a radio must pass every criterion to be selected.
     */
    private void resetSelection() {
        AtomicOperation.execute(new Runnable() {
            @Override
            public void run() {
                service.replaceSelectionByMatchingAccessPoints(AndSpecification.create(currentChannelSpec).and(currentNetworkSpec)
						.and(currentBandSpec).and(currentAccessPointTypeSpec));
            }
        });
    }
}
