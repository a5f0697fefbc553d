package com.sellenia.sitesurvey.model.accesspoint;

import java.util.List;

import com.sellenia.commons.string.StringUtils;
import com.sellenia.wifi.Channel;

/**
 * The radio uses the channels it was measured on.
 */
public class MeasuredChannelConfiguration implements ChannelConfiguration {

  public static final MeasuredChannelConfiguration INSTANCE = new MeasuredChannelConfiguration();

  private MeasuredChannelConfiguration() {
  }

  @Override
  public Channel configuredChannel(Channel original) {
    return original;
  }

  @Override
  public Channel configuredExtensionChannel(Channel originalChannel, Channel originalExtensionChannel) {
    return originalExtensionChannel;
  }

  /**
   * The measured channels joined with ", ", e.g. "1, 6".
   */
  @Override
  public String getDescription(List<Channel> channels) {
    StringBuilder sb = new StringBuilder();
    StringUtils.join(channels.toArray(), ", ", sb);
    return sb.toString();
  }

  @Override
  public String toString() {
    return MeasuredChannelConfiguration.class.getName();
  }
}
