/*
 * Pairs an immutable localizable name with an attenuation that Floor reports as its floor
 * attenuation. copy builds a new entity that shares the same name and attenuation objects, and
 * toString joins the display name and the attenuation with a space.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;

public class FloorType extends ContextAwareBaseEntity<FloorType> {

    private final LocalizableName name;
    private final Attenuation attenuation;

    public FloorType(LocalizableName name, Attenuation attenuation) {
        this.name = name;
        this.attenuation = attenuation;
    }
    
    public String getDisplayName() {
        return this.name.getDisplayName();  
    }

    public Attenuation getFloorAttenuation() {
        return this.attenuation;
    }
    
    public FloorType copy() {
        return new FloorType(this.name, this.attenuation);
    }

    @Override
    public String toString() {
        return getDisplayName() + " " + this.attenuation.toString();
    }

    public LocalizableName getName() {
        return name;
    }
}
