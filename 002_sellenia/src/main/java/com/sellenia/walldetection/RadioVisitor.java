/*
 * Callback that BandRadios.forEachRadio calls once for each radio with its id, area id and
 * location.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;

import java.util.Optional;

public interface RadioVisitor {
	void visit(RadioId radioID, Optional<Integer> planningAreaId, MapPoint location);
}
