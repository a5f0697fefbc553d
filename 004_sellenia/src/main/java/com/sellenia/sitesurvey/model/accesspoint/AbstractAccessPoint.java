package com.sellenia.sitesurvey.model.accesspoint;

import java.util.Set;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableValueProperty;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.wifi.BandChannel;

/**
 * Base of the radio classes: the owner, and the event context through which the radio's undoable
 * properties report changes as property changes of the radio and of its access point.
 */
public abstract class AbstractAccessPoint extends ContextAwareBaseEntity<AccessPoint> implements AccessPoint {

  private final EventContext eventContext = new EventContext() {
    @Override
    public void partUpdated() {
      getContext().propertyChanged(AbstractAccessPoint.this);
      // A radio is not stored in a repository itself, so its access point reports the change.
      CompositeAccessPoint currentOwner = owner == null ? null : owner.getValue();
      if (currentOwner != null) {
        currentOwner.radioUpdated(AbstractAccessPoint.this);
      }
    }
  };

  /**
   * Undoable, so undoing a move of the radio to another access point restores its owner too.
   */
  private final UndoableValueProperty<CompositeAccessPoint> owner =
      new UndoableValueProperty<CompositeAccessPoint>(eventContext, null, "owner");

  /**
   * The context for the subclasses' undoable properties. It is ready during field initialization
   * of the subclasses.
   */
  protected EventContext eventContext() {
    return eventContext;
  }

  @Override
  public CompositeAccessPoint getOwner() {
    return owner.getValue();
  }

  @Override
  public void setOwner(CompositeAccessPoint owner) {
    if (this.owner.getValue() != owner) {
      this.owner.setValue(owner);
    }
  }

  @Override
  public Position getPosition() {
    CompositeAccessPoint currentOwner = owner.getValue();
    if (currentOwner == null) {
      return NullPosition.INSTANCE;
    }
    return currentOwner.getPosition();
  }

  @Override
  public boolean isFrozen() {
    return false;
  }

  @Override
  public BandChannel getBestBandChannel() {
    return getBandChannel();
  }

  @Override
  public boolean isSourceOfAnyMeasurementIn(Set<AccessPointMeasurement> measurements) {
    for (AccessPointMeasurement measurement : measurements) {
      if (isSourceOf(measurement)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean containsMatchingMeasurements(Specification<AccessPointMeasurement> specification) {
    for (AccessPointMeasurement measurement : listAccessPointMeasurements()) {
      if (specification.matches(measurement)) {
        return true;
      }
    }
    return false;
  }
}
