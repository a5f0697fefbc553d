package com.sellenia.sitesurvey.model.accesspoint;

import java.util.List;
import java.util.Set;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.position.Positional;
import com.sellenia.survey.model.entity.context.ContextAwareEntity;
import com.sellenia.survey.model.map.Position;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;

/**
 * One radio of an access point: either measured (DefaultAccessPoint, built from access point
 * measurements) or planned (SimulatedAccessPoint). A radio belongs to a CompositeAccessPoint, its
 * owner, which gives it its position.
 */
public interface AccessPoint extends ContextAwareEntity<AccessPoint>, Positional {

  CompositeAccessPoint getOwner();

  void setOwner(CompositeAccessPoint owner);

  /** The owner's position; a radio without owner has NullPosition. */
  @Override
  Position getPosition();

  Channel getChannel();

  /** The band and channel in use, after the channel configuration. */
  BandChannel getBandChannel();

  /** The band and channel as measured or set, before any channel configuration. */
  BandChannel getOriginalBandChannel();

  /** The band and channel in use, with the 40 MHz extension channel when there is one. */
  BandChannel getBestBandChannel();

  boolean isFrozen();

  boolean isSimulated();

  boolean isSourceOf(AccessPointMeasurement measurement);

  boolean isSourceOfAnyMeasurementIn(Set<AccessPointMeasurement> measurements);

  boolean containsMatchingMeasurements(Specification<AccessPointMeasurement> specification);

  List<AccessPointMeasurement> listAccessPointMeasurements();

  List<MACAddress> listBssIdValues();

  /** Adds the channels the radio uses to the set. */
  void appendChannels(Set<Channel> channels);

  AccessPoint copy();
}
