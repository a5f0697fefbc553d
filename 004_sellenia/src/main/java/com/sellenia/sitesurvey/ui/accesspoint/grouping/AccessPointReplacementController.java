/*
 * Runs the access point replacement dialog over a shared observable list of replacement infos and
 * answers effective-MAC lookups through a resolver built on that list. start gathers the MAC of
 * every measurement in the survey repository, fills the view with copies of the current infos,
 * shows it and, only if the user commits, replaces the list contents with the view's result.
 * Cancelling leaves the shared list untouched because the view edits copies.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.event.ObservableList;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointReplacementResolver;
import com.sellenia.sitesurvey.service.accesspoint.ReplacedMacResolver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Vendor;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccessPointReplacementController implements ReplacedMacResolver {
	
	private final AccessPointReplacementView view;
	private final ObservableList<AccessPointReplacementInfo> replacementInfos;
	private final SurveyRepository surveyRepository;
	private final ReplacedMacResolver accessPointReplacementResolver;

    public AccessPointReplacementController(Frame parent, 
			ObservableList<AccessPointReplacementInfo> replacementInfos,
			SurveyRepository surveyRepository) {
		this.replacementInfos = replacementInfos;
		this.surveyRepository = surveyRepository;
		view = new AccessPointReplacementView(parent);
		accessPointReplacementResolver = new AccessPointReplacementResolver(replacementInfos);
	}

	/**
	 * wasCommitted is read as soon as show returns, so show has to block until the dialog closes.
	 */
	public void start(MACAddress newReplacedMac) {
		Set<MACAddress> oldMacs = listAllOldMacs();
		setupView(newReplacedMac, oldMacs);
		view.show();
		
		if(view.wasCommitted()) {
			readView();
		}
	}

	@Override
	public MACAddress getEffectiveMac(MACAddress originalMac) {
		return accessPointReplacementResolver.getEffectiveMac(originalMac);
	}

    /**
     * Collecting into a set keeps each MAC once however many measurements report it.
     */
    private Set<MACAddress> listAllOldMacs() {
        HashSet<MACAddress> macs = new HashSet<MACAddress>();
        Iterator<AccessPointMeasurement> measurements = surveyRepository.findAllAccessPointMeasurements();
        while (measurements.hasNext()) {
            AccessPointMeasurement measurement = measurements.next();
            macs.add(measurement.getMac());
        }
        return macs;
    }    

	private void ensureOldMacIsIncludedInInfos(List<AccessPointReplacementInfo> infos, MACAddress oldMac) {
	    for (AccessPointReplacementInfo info : infos) {
            if (info.getOldMac().equals(oldMac)) {
                return;
            }
        }
	    // No info has this MAC as its old MAC, so one is appended built from the MAC for both MAC
	    // arguments and the vendor guessed from its OUI.
	    infos.add(new AccessPointReplacementInfo(oldMac, oldMac, suggestVendor(oldMac)));
    }

	private Vendor suggestVendor(MACAddress oldMac) {
	    return OUIdentifier.vendorOuiByMac(oldMac);
    }

	private void readView() {
		// Clearing and refilling, rather than replacing the list, keeps the same instance that was
		// handed to the resolver.
		replacementInfos.clear();
		replacementInfos.addAll(view.getReplacementInfos());
	}

	private void setupView(MACAddress newReplacedMac, Set<MACAddress> oldMacs) {
	    List<AccessPointReplacementInfo> infos = cloneReplacementInfos();
	    // The entry is added before the infos go to the view and selected after, so the MAC to
	    // edit is already in the view's list when selectMacForEditing runs.
	    if (newReplacedMac != null ) {
	        ensureOldMacIsIncludedInInfos(infos, newReplacedMac);
        }
	    view.setReplacementInfos(infos);
	    view.setOldMacs(oldMacs);
        if (newReplacedMac != null) {
            view.selectMacForEditing(newReplacedMac);
        }
	}

	//Modifiable clone:
	private List<AccessPointReplacementInfo> cloneReplacementInfos() {
		ArrayList<AccessPointReplacementInfo> infos = new ArrayList<AccessPointReplacementInfo>();
		for (AccessPointReplacementInfo oldInfo : replacementInfos) {
			// Copies let the dialog edit freely; the shared list changes only in readView.
			infos.add(oldInfo.createCopy());
		}
		return infos;
	}

}
