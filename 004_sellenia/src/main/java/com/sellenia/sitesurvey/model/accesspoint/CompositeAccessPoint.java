package com.sellenia.sitesurvey.model.accesspoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sellenia.sitesurvey.position.MutablePositional;
import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.context.ContextAwareBaseEntity;
import com.sellenia.survey.model.entity.undo.support.UndoableProperty;
import com.sellenia.survey.model.entity.undo.support.UndoableValueList;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Vendor;

/**
 * A physical access point: a named device at one position holding one or more radios. Measured
 * radios (DefaultAccessPoint) come from survey data; a planned access point holds one
 * SimulatedAccessPoint. Name, description, position and the list of radios are undoable.
 */
public class CompositeAccessPoint extends ContextAwareBaseEntity<CompositeAccessPoint> implements MutablePositional {

  private final UndoableProperty<CompositeAccessPoint, String> name =
      new UndoableProperty<CompositeAccessPoint, String>(this, "", "name");
  private final UndoableProperty<CompositeAccessPoint, String> description =
      new UndoableProperty<CompositeAccessPoint, String>(this, "", "description");
  private final UndoableProperty<CompositeAccessPoint, Position> position =
      new UndoableProperty<CompositeAccessPoint, Position>(this, NullPosition.INSTANCE, "position");
  private final UndoableValueList<AccessPoint> radios = new UndoableValueList<AccessPoint>(new EventContext() {
    @Override
    public void partUpdated() {
      getContext().propertyChanged(CompositeAccessPoint.this, "radios");
    }
  });

  public CompositeAccessPoint() {
  }

  /**
   * A new access point holding the given radio.
   */
  public static CompositeAccessPoint withRadio(AccessPoint radio) {
    CompositeAccessPoint accessPoint = new CompositeAccessPoint();
    accessPoint.addRadio(radio);
    return accessPoint;
  }

  public static CompositeAccessPoint withRadios(List<? extends AccessPoint> radios) {
    CompositeAccessPoint accessPoint = new CompositeAccessPoint();
    for (AccessPoint radio : radios) {
      accessPoint.addRadio(radio);
    }
    return accessPoint;
  }

  /**
   * A new access point with one measured radio made of the given measurements.
   */
  public static CompositeAccessPoint withMeasurements(AccessPointMeasurement... measurements) {
    return withRadio(DefaultAccessPoint.createWithMeasurements(measurements));
  }

  public static CompositeAccessPoint withMeasurements(List<AccessPointMeasurement> measurements) {
    return withMeasurements(measurements.toArray(new AccessPointMeasurement[measurements.size()]));
  }

  /**
   * A new planned access point with one simulated radio in its default settings.
   */
  public static CompositeAccessPoint simulatedAccessPoint() {
    return withRadio(new DefaultSimulatedAccessPoint());
  }

  public void addRadio(AccessPoint radio) {
    if (radios.contains(radio)) {
      return;
    }
    radio.setOwner(this);
    radios.add(radio);
  }

  public void removeRadio(AccessPoint radio) {
    if (radios.remove(radio) && radio.getOwner() == this) {
      radio.setOwner(null);
    }
  }

  /**
   * The radios, as a new list in the order they were added.
   */
  public List<AccessPoint> getAccessPoints() {
    List<AccessPoint> result = new ArrayList<AccessPoint>(radios.size());
    for (AccessPoint radio : radios) {
      result.add(radio);
    }
    return result;
  }

  /**
   * Replaces the radios with copies of the given ones.
   */
  public void copyRadiosFrom(List<? extends AccessPoint> sourceRadios) {
    for (AccessPoint radio : getAccessPoints()) {
      removeRadio(radio);
    }
    for (AccessPoint radio : sourceRadios) {
      addRadio(radio.copy());
    }
  }

  /**
   * Called by a radio of this access point when one of its settings changed.
   */
  void radioUpdated(AccessPoint radio) {
    getContext().propertyChanged(this, "radio");
  }

  public boolean contains(AccessPoint radio) {
    return radios.contains(radio);
  }

  public int getRadioCount() {
    return radios.size();
  }

  /**
   * The first measured radio, or null when there is none.
   */
  public DefaultAccessPoint getMeasuredRadio() {
    for (AccessPoint radio : radios) {
      if (radio instanceof DefaultAccessPoint) {
        return (DefaultAccessPoint) radio;
      }
    }
    return null;
  }

  /**
   * The first planned radio, or null when there is none.
   */
  public SimulatedAccessPoint getSimulatedRadio() {
    for (AccessPoint radio : radios) {
      if (radio instanceof SimulatedAccessPoint) {
        return (SimulatedAccessPoint) radio;
      }
    }
    return null;
  }

  public boolean isSimulated() {
    for (AccessPoint radio : radios) {
      if (!radio.isSimulated()) {
        return false;
      }
    }
    return !radios.isEmpty();
  }

  public String getName() {
    return name.getValue();
  }

  public void setName(String name) {
    this.name.setValue(name == null ? "" : name);
  }

  public String getDescription() {
    return description.getValue();
  }

  public void setDescription(String description) {
    this.description.setValue(description == null ? "" : description);
  }

  @Override
  public Position getPosition() {
    return position.getValue();
  }

  @Override
  public void setPosition(Position position) {
    this.position.setValue(position == null ? NullPosition.INSTANCE : position);
  }

  /**
   * True only when the position's class is exactly Position, i.e. the user placed the access
   * point; estimated and null positions do not count.
   */
  public boolean hasUserDefinedPosition() {
    return Position.class.equals(getPosition().getClass());
  }

  public void clearPosition() {
    setPosition(NullPosition.INSTANCE);
  }

  public boolean hasPosition() {
    return !(getPosition() instanceof NullPosition);
  }

  /**
   * The measurements of all radios, radio by radio.
   */
  public List<AccessPointMeasurement> listAccessPointMeasurements() {
    List<AccessPointMeasurement> result = new ArrayList<AccessPointMeasurement>();
    for (AccessPoint radio : radios) {
      result.addAll(radio.listAccessPointMeasurements());
    }
    return result;
  }

  /**
   * The BSSIDs of all radios, each once, sorted.
   */
  public List<MACAddress> listBssIdValues() {
    List<MACAddress> result = new ArrayList<MACAddress>();
    for (AccessPoint radio : radios) {
      for (MACAddress mac : radio.listBssIdValues()) {
        if (!result.contains(mac)) {
          result.add(mac);
        }
      }
    }
    Collections.sort(result);
    return result;
  }

  /**
   * The networks of all measurements, each once, sorted.
   */
  public List<Network> listNetworks() {
    List<Network> result = new ArrayList<Network>();
    for (AccessPointMeasurement measurement : listAccessPointMeasurements()) {
      Network network = measurement.getNetwork();
      if (network != null && !result.contains(network)) {
        result.add(network);
      }
    }
    Collections.sort(result);
    return result;
  }

  /**
   * The vendor found from the OUI of the first BSSID that has a known vendor, else UNKNOWN.
   */
  public Vendor getVendor() {
    for (MACAddress mac : listBssIdValues()) {
      if (mac instanceof SimulatedMACAddress) {
        continue;
      }
      Vendor vendor = OUIdentifier.vendorOuiByMac(mac);
      if (vendor != Vendor.UNKNOWN) {
        return vendor;
      }
    }
    return Vendor.UNKNOWN;
  }

  /**
   * A copy with copies of the radios, the same name, description and position, and no ID.
   */
  public CompositeAccessPoint copy() {
    CompositeAccessPoint copy = new CompositeAccessPoint();
    copy.setName(getName());
    copy.setDescription(getDescription());
    copy.setPosition(getPosition());
    for (AccessPoint radio : radios) {
      copy.addRadio(radio.copy());
    }
    return copy;
  }

  @Override
  public String toString() {
    return "CompositeAccessPoint<" + getName() + ", " + radios.size() + " radios>";
  }
}
