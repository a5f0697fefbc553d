package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.zone.Zone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The zones selected in the zones table.
 */
public class ZoneTableSelection {

    public static final List<Zone> EMPTY_ZONE_LIST = Collections.emptyList();

    private final UpdateSupport updateSupport = new UpdateSupport();
    private List<Zone> selection = EMPTY_ZONE_LIST;

    public void select(List<Zone> zones) {
        selection = Collections.unmodifiableList(new ArrayList<Zone>(zones));
        updateSupport.stateUpdated();
    }

    public List<Zone> getSelection() {
        return selection;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }
}
