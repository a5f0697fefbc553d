/*
 * Specification that matches any positional whose position equals, by Position.equals, the
 * position fixed at construction.
 */
package com.sellenia.sitesurvey.position;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Position;

public class EqualPositionSpecification<T extends Positional> implements Specification<T>{
    @Override
    public boolean matches(T positional) {
        // A candidate that returns a null position fails here with NullPointerException.
        return positional.getPosition().equals(position);
    }
    
    public EqualPositionSpecification(Position position) {
        this.position = position;
    }
    
    private final Position position;
}
