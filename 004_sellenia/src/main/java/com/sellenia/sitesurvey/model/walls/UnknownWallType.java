/*
 * A shared singleton wall type used when a segment has no real type. It has a fixed name, colour
 * and attenuation, and it ignores setId and setContext so the single instance is never bound to an
 * ID or an entity context.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.context.EntityContext;
import com.sellenia.survey.physics.Attenuation;

import java.awt.Color;

public class UnknownWallType extends WallType {

    public static final WallType INSTANCE = new UnknownWallType();

    private UnknownWallType() {
        super(Messages.getString("UnknownWallType.name"), new Color(255, 222, 222));
    }

    /**
     * Builds a new Attenuation object with the same value on every call.
     */
    @Override
    public Attenuation getAttenuation() {
        return new Attenuation(30.0);
    }

    @Override
    public void setId(ID id) {
        // Immutable
    }

    @Override
    public void setContext(EntityContext<WallType> context) {
        // Immutable
    }

}
