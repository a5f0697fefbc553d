/*
 * A positioned infrared transmitter with an identifier. Both values are held in UndoableProperty
 * wrappers tied to this entity, so every change passes through the undo support of the entity
 * framework.
 */
package com.sellenia.sitesurvey.model.infrared;

import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

public class InfraredTransmitter extends ContextAwareBaseEntity<InfraredTransmitter> {

    public static final String DEFAULT_IDENTIFIER = "00000000";

    private UndoableProperty<InfraredTransmitter, Position> position;
    private UndoableProperty<InfraredTransmitter, String> identifier;

    public InfraredTransmitter() {
        // A new transmitter starts at the shared NullPosition instance rather than null, so
        // getPosition returns a non-null value until a position is set.
        this.position = new UndoableProperty<InfraredTransmitter, Position>(this, NullPosition.INSTANCE);
        // The identifier starts as DEFAULT_IDENTIFIER until setIdentifier is called.
        this.identifier = new UndoableProperty<>(this, DEFAULT_IDENTIFIER);
    }

    public void setPosition(Position position) {
        this.position.setValue(position);
    }

    public Position getPosition() {
        return position.getValue();
    }

    public void setIdentifier(String irIdentifier) {
        this.identifier.setValue(irIdentifier);
    }

    public String getIdentifier() {
        return this.identifier.getValue();
    }

    @Override
    public String toString() {
        // The display text is the identifier alone, so transmitters that share an identifier print
        // the same.
        return getIdentifier();
    }
}
