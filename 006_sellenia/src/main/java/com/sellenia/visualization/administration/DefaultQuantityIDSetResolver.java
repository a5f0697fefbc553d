/*
 * Turns a set of logical signal source ids into a QuantityIDSet of signal strength quantity id
 * numbers. applyModules must run first to fetch the QuantityService. initialize falls back to a
 * shared empty set when that service is missing, when the id set is null, or when there is no
 * signal strength support. getQuantityIDSet returns whatever the last initialize produced, or the
 * empty set before any call.
 */
package com.sellenia.visualization.administration;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.positioning.system.PositioningSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Default quantity id set resolver.
 */
public class DefaultQuantityIDSetResolver implements QuantityIDSetResolver {

    /** Empty quantity id set */
    private static QuantityIDSet emptyIdSet = new QuantityIDSetImp(new TreeSet());

    /** Quantity ids of the selected access points */
    private QuantityIDSet quantityIdSet = emptyIdSet;

    /** The quantity service module */
    private QuantityService quantityService = null;


    /**
     * {@inheritDoc}
     */
    public void applyModules(HashMap activeModules) {
        // The map must hold the positioning system under the key positioningSystem; otherwise
        // positioningSystem is null and getModule throws a NullPointerException.
        PositioningSystem positioningSystem = (PositioningSystem)activeModules.get("positioningSystem");
        quantityService = (QuantityService) positioningSystem.getModule("QuantityService");
    }

    /**
     * {@inheritDoc}
     */
    public void initialize (Set logicalSourceIds) {
        if (logicalSourceIds == null || quantityService == null) {
            quantityIdSet = emptyIdSet;
            return;
        }
        TreeSet quantityIds = new TreeSet();
        SignalStrengthQuantitySupport qs = quantityService.getSignalStrengthQuantitySupport();
        quantityIds.clear();
        if (qs == null) {
            quantityIdSet = emptyIdSet;
            return;
        }
        for (Iterator iter = logicalSourceIds.iterator(); iter.hasNext();) {
            // Elements are cast to Long. Ids with no matching quantity are dropped, so the result
            // can be smaller than the input.
            Long id = (Long) iter.next();
            QuantityID qid = qs.getQuantityByLogicalSignalSourceId(id);
            if (qid != null)
                quantityIds.add(qid.getIdNumber());
        }
        quantityIdSet = new QuantityIDSetImp(quantityIds);
    }


    /**
     * {@inheritDoc}
     */
    public QuantityIDSet getQuantityIDSet() {
        return quantityIdSet;
    }
}
