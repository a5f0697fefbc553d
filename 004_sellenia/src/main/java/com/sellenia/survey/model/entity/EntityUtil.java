/*
 * Helper that gathers entity IDs into a set of longs.
 */
package com.sellenia.survey.model.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EntityUtil {

	public static Set<Long> extractIDSet(List<? extends Entity> entities) {

		// Duplicate IDs collapse and order is lost; an empty list gives an empty set.
		Set<Long> idSet = new HashSet<Long>();

		for (Entity each : entities) {
			idSet.add(each.getId().toLong());
		}

		return idSet;
	}

}
