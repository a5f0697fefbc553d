/*
 * Filter that matches access points by kind, simulated or measured, against a list of selected
 * type codes.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;

import java.util.List;

public class AccessPointTypeSpecification implements Specification<AccessPoint> {

    private final List<AccessPointService.AccessPointTypeCode> selectedTypes;

    public AccessPointTypeSpecification(List<AccessPointService.AccessPointTypeCode> selectedTypes) {
        this.selectedTypes = selectedTypes;
    }

    @Override
    public boolean matches(AccessPoint t) {
        // An empty selection means no filtering: every access point matches.
        if (selectedTypes.size() == 0) return true;
        
        // Anything that is not a SimulatedAccessPoint counts as measured. For example, with only
        // SIMULATED selected, a non-simulated point fails.
        if (t instanceof SimulatedAccessPoint)
            return selectedTypes.contains(AccessPointService.AccessPointTypeCode.SIMULATED);
        else
            return selectedTypes.contains(AccessPointService.AccessPointTypeCode.MEASURED);
    }

}
