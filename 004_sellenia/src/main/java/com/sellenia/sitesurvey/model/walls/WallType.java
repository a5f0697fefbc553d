/*
 * Describes a kind of wall by its name, display colour, attenuation and width. Every public setter
 * changes the value at once and then records an undo step. Each setter captures the old value,
 * applies the new one through a private do-method that also reports the change to the entity
 * context, and registers an Undoable with AtomicOperation.current(). That Undoable's undo and redo
 * call the same do-method. The constructors chain down to the one taking a LocalizableName,
 * filling in light grey, zero attenuation per metre and a width of zero metres as defaults.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.survey.model.entity.Similarable;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.Undoable;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;

import java.awt.Color;

public class WallType extends ContextAwareBaseEntity<WallType> implements Similarable<WallType> {

    /**
     * Colour used by the single-argument constructor.
     */
    private static final Color DEFAULT_COLOR = Color.LIGHT_GRAY;

    private LocalizableName name;
    private Color color;
    private Attenuation attenuation;
    private Length width;

    public WallType(String name) {
        this(name, DEFAULT_COLOR);
    }

    public WallType(String name, Color color) {
        this(name, color, Attenuation.dBPerMeter(0d));
    }

    public WallType(String name, Color color, Attenuation attenuation) {
        this(name, color, attenuation, Length.metres(0d));
    }

    public WallType(String name, Color color, Attenuation attenuation, Length width) {
        this(LocalizableName.nonLocalizedName(name), color, attenuation, width);
    }

    /**
     * Name, colour and attenuation are assigned directly, but width goes through doSetWidth, so
     * building a wall type sends one propertyChanged notification to its context.
     */
    public WallType(LocalizableName lname, Color color, Attenuation attenuation, Length width) {
        this.name = lname;
        this.color = color;
        this.attenuation = attenuation;
        doSetWidth(width);
    }

    public void setName(String name) {
        setName(LocalizableName.nonLocalizedName(name));
    }

    /**
     * The old value must be read before doSetName runs; otherwise the undo step would restore the
     * new name instead of the previous one.
     */
    public void setName(LocalizableName name) {
        final LocalizableName oldValue = this.name;
        final LocalizableName newValue = name;

        doSetName(newValue);

        AtomicOperation.current().addUndoable(new Undoable() {
            @Override
            public void redo() {
                doSetName(newValue);
            }

            @Override
            public void undo() {
                doSetName(oldValue);
            }
        });
    }

    /**
     * Shared by the setter, undo and redo, so each of these paths also notifies the context.
     */
    private void doSetName(LocalizableName newValue) {
        this.name = newValue;
        getContext().propertyChanged(this);
    }

    public String getDisplayName() {
        return this.name.getDisplayName();
    }

    public LocalizableName getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        final Color oldColor = this.color;
        final Color newColor = color;

        doSetColor(newColor);

        AtomicOperation.current().addUndoable(new Undoable() {
            @Override
            public void redo() {
                doSetColor(newColor);
            }

            @Override
            public void undo() {
                doSetColor(oldColor);
            }
        });
    }

    private void doSetColor(Color newColor) {
        this.color = newColor;
        getContext().propertyChanged(this);
    }

    public Attenuation getAttenuation() {
        return attenuation;
    }

    /**
     * Follows the same capture, apply and register order as setName; redo and undo replay the
     * captured values rather than reading the field again.
     */
    public void setAttenuation(Attenuation attenuation) {
        final Attenuation oldAttenuation = this.attenuation;
        final Attenuation newAttenuation = attenuation;

        doSetAttenuation(attenuation);

        AtomicOperation.current().addUndoable(new Undoable() {
            @Override
            public void redo() {
                doSetAttenuation(newAttenuation);
            }

            @Override
            public void undo() {
                doSetAttenuation(oldAttenuation);
            }
        });
    }

    private void doSetAttenuation(Attenuation attenuation) {
        this.attenuation = attenuation;
        getContext().propertyChanged(this);
    }

    public Length getWidth() {
        return width;
    }

    public void setWidth(Length width) {
        final Length oldWidth = this.width;
        final Length newWidth = width;

        doSetWidth(width);

        AtomicOperation.current().addUndoable(new Undoable() {
            @Override
            public void redo() {
                doSetWidth(newWidth);
            }

            @Override
            public void undo() {
                doSetWidth(oldWidth);
            }
        });
    }

    /**
     * Also used by the constructor, so this is the only do-method that runs during construction.
     */
    private void doSetWidth(Length width) {
        this.width = width;
        getContext().propertyChanged(this);
    }

    @Override
    public String toString() {
        return "WallType: " + this.name;
    }

    /**
     * Colour is not compared, so two wall types that differ only in colour are similar. A null
     * name, width or attenuation on this instance throws NullPointerException, because equals is
     * called on it.
     */
    @Override
    public boolean isSimilar(WallType other) {
        return this.name.equals(other.getName())
                && this.width.equals(other.getWidth())
                && this.attenuation.equals(other.getAttenuation());
    }
}
