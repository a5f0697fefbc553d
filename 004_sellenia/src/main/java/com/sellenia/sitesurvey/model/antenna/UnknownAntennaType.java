/*
 * Singleton antenna type with an empty name whose isKnown returns false. Its overridden setters
 * drop any id or context, so the shared instance never takes on either.
 */
package com.sellenia.sitesurvey.model.antenna;

import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.context.EntityContext;

public class UnknownAntennaType extends AntennaType {

    public static final UnknownAntennaType INSTANCE = new UnknownAntennaType();

    private UnknownAntennaType() {
        super("");
    }

    @Override
    public void setId(ID id) {
        // Empty
    }

    @Override
    public void setContext(EntityContext<AntennaType> context) {
        // Empty
    }

    @Override
    public boolean isKnown() {
        return false;
    }

}
