/*
 * A read-only column for Problem rows, titled from a localized message key, whose String value is
 * the problem's describe() text.
 */
package com.sellenia.sitesurvey.ui.problem;

import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class DescriptionPropertyColumn extends PropertyColumn<Problem> {

    protected DescriptionPropertyColumn() {
        super(Messages.getString("DescriptionPropertyColumn.Title"), String.class);
    }

    @Override
    public Object getValue(Problem object) {
        return object.describe();
    }

    /**
     * The value passed in is ignored and the Problem is left unchanged.
     */
    @Override
    public void setValue(Problem object, Object property) {
        // do nothing
    }
}
