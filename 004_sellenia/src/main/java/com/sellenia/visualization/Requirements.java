/*
 * Keeps a fixed pair of lists, criteria and conditions, that callers can only read through
 * iterators.
 */
package com.sellenia.visualization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Requirements to be met for position to be rendered.
 * 
 */
public class Requirements {

    private List<Criterion> criteria; 
    private List<Condition> conditions;
    
    public Requirements(final List<Criterion> criteria, final List<Condition> conditions) {
        // Copying into a new list before wrapping means later changes to the caller's lists never
        // show here; a null argument throws NullPointerException.
        this.criteria = Collections.unmodifiableList(new ArrayList<Criterion>(criteria));
        this.conditions = Collections.unmodifiableList(new ArrayList<Condition>(conditions));
    }

    public Iterator<Criterion> allCriteria() {
        return criteria.iterator();
    }
    
    public Iterator<Condition> allConditions() {
        return conditions.iterator();
    }

}
