/*
 * Orders route points by timestamp alone, so points with equal times compare as equal. Route sorts
 * its points with it.
 */
package com.sellenia.sitesurvey.model.survey.route;

import java.io.Serializable;
import java.util.Comparator;

public class RoutePointByTimeComparator implements Comparator<RoutePoint>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(RoutePoint rp1, RoutePoint rp2) {
        return rp1.getTimestamp().compareTo(rp2.getTimestamp());
    }
}
