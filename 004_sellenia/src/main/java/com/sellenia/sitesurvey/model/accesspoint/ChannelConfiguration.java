package com.sellenia.sitesurvey.model.accesspoint;

import java.util.List;

import com.sellenia.wifi.Channel;

/**
 * Decides which channel a measured radio is taken to use: the measured one, or one the user set.
 */
public interface ChannelConfiguration {

  /** The channel in use, given the measured channel. */
  Channel configuredChannel(Channel original);

  /** The 40 MHz extension channel in use, given the measured control and extension channels. */
  Channel configuredExtensionChannel(Channel originalChannel, Channel originalExtensionChannel);

  /** Text for the configuration, given the measured channels of the radio. */
  String getDescription(List<Channel> channels);
}
