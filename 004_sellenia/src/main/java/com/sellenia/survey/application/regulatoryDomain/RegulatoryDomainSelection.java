/*
 * Stores the chosen regulatory domain as its code under one key of a Preferences node, so the
 * choice lasts as long as that store keeps it. Listeners are told after each select.
 */
package com.sellenia.survey.application.regulatoryDomain;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.prefs.Preferences;

public class RegulatoryDomainSelection {

    private static final String PREFERENCE_KEY = "regulatory_domain";

    private final Preferences preferencesRoot;
    private final UpdateSupport updateSupport = new UpdateSupport();

    public RegulatoryDomainSelection(Preferences preferencesRoot) {
        this.preferencesRoot = preferencesRoot;
    }

    public RegulatoryDomain getSelection() {
        // When nothing is stored, the code "US" is looked up, so getSelection still returns a
        // value even while isEmpty is true.
        return RegulatoryDomain.findByCode(this.preferencesRoot.get(PREFERENCE_KEY, "US"));
    }

    public void select(RegulatoryDomain newSelection) {
        this.preferencesRoot.put(PREFERENCE_KEY, newSelection.getCode());
        this.updateSupport.stateUpdated();
    }

    public void addUpdateListener(UpdateListener listener) {
        this.updateSupport.addUpdateListener(listener);
    }

    public boolean isEmpty() {
        // The null default lets an unset key be told apart from the fallback that getSelection
        // uses.
        return this.preferencesRoot.get(PREFERENCE_KEY, null) == null;
    }

}
