/*
 * Holds the currently selected interest region as an observable value, starting at the shared
 * EMPTY wrapper; select skips setValue when the new wrapper equals the current one.
 */
package com.sellenia.sitesurvey.model.zone.interestregion;

import com.sellenia.event.ObservableReference;

public class InterestRegionSelection extends ObservableReference<InterestRegionWrapper> {
    public InterestRegionSelection() {
        super(InterestRegionWrapper.EMPTY);
    }

    public void select(final InterestRegionWrapper value) {
        if (getValue().equals(value)) {
            return;
        }
        setValue(value);
    }

    public InterestRegionWrapper getSelection() {
        return getValue();
    }

    public void clear() {
    	select(InterestRegionWrapper.EMPTY);
    }
}
