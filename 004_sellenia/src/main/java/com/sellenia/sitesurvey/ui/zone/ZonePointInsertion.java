/*
 * Answer from ZonePointInsertionBehavior.createInsertion: a nearest segment and whether insertion
 * is possible.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.sitesurvey.model.zone.ZoneSegment;

public interface ZonePointInsertion {

    boolean isPossible();

    ZoneSegment getSegment();

}
