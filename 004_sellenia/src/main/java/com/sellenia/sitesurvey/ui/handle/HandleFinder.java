/*
 * Looks up handles either by a specification they must match or by a map position, returning them
 * as iterators.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public interface HandleFinder {

    Iterator<Handle> find(Specification<Handle> handleSpecification);

    Iterator<Handle> find(Position position);

}
