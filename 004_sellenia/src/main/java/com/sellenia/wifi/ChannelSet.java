package com.sellenia.wifi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import com.sellenia.commons.specification.Specification;

/**
 * Immutable, ordered set of channels. The operations return new sets.
 */
public class ChannelSet implements Iterable<Channel> {

  public static final ChannelSet EMPTY = new ChannelSet(Collections.<Channel>emptyList());

  /** 2.4 GHz channels 1 to 14. */
  public static final ChannelSet BG_CHANNELS = fromRange(1, 14);

  /** 5 GHz channels in use: 36-64 (UNII-1/2), 100-144 (UNII-2e) and 149-165 (UNII-3), step 4. */
  public static final ChannelSet A_CHANNELS = fromNumbers(36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116,
      120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165);

  public static final ChannelSet ABG_CHANNELS = BG_CHANNELS.plus(A_CHANNELS);

  private final SortedSet<Channel> channels;

  /** An empty set. */
  public ChannelSet() {
    this(Collections.<Channel>emptyList());
  }

  public ChannelSet(Collection<Channel> channels) {
    this.channels = Collections.unmodifiableSortedSet(new TreeSet<Channel>(channels));
  }

  /**
   * Channels numbered from first to last, both included.
   */
  public static ChannelSet fromRange(int first, int last) {
    List<Channel> list = new ArrayList<Channel>();
    for (int n = first; n <= last; n++) {
      list.add(Channel.fromNumber(n));
    }
    return new ChannelSet(list);
  }

  public static ChannelSet fromNumbers(int... numbers) {
    List<Channel> list = new ArrayList<Channel>();
    for (int n : numbers) {
      list.add(Channel.fromNumber(n));
    }
    return new ChannelSet(list);
  }

  public static ChannelSet fromChannels(Channel... channels) {
    return new ChannelSet(Arrays.asList(channels));
  }

  /**
   * Reads the form written by asCompressedScanChannels, e.g. "1-11,36,40". An empty string gives
   * the empty set.
   */
  public static ChannelSet fromString(String string) {
    if (string == null || string.trim().length() == 0) {
      return EMPTY;
    }
    List<Channel> list = new ArrayList<Channel>();
    for (String part : string.split(",")) {
      String item = part.trim();
      if (item.length() == 0) {
        continue;
      }
      int dash = item.indexOf('-');
      if (dash > 0) {
        int first = Integer.parseInt(item.substring(0, dash).trim());
        int last = Integer.parseInt(item.substring(dash + 1).trim());
        for (int n = first; n <= last; n++) {
          list.add(Channel.fromNumber(n));
        }
      } else {
        list.add(Channel.fromNumber(Integer.parseInt(item)));
      }
    }
    return new ChannelSet(list);
  }

  /**
   * The channel numbers in ascending order with runs of consecutive numbers written as ranges, e.g.
   * "1-11,36,40".
   */
  public String asCompressedScanChannels() {
    StringBuilder sb = new StringBuilder();
    Integer runStart = null;
    Integer previous = null;
    for (Channel channel : channels) {
      int n = channel.getNumber();
      if (previous != null && n == previous + 1) {
        previous = n;
        continue;
      }
      appendRun(sb, runStart, previous);
      runStart = n;
      previous = n;
    }
    appendRun(sb, runStart, previous);
    return sb.toString();
  }

  private static void appendRun(StringBuilder sb, Integer start, Integer end) {
    if (start == null) {
      return;
    }
    if (sb.length() > 0) {
      sb.append(',');
    }
    sb.append(start);
    if (!start.equals(end)) {
      sb.append('-').append(end);
    }
  }

  /**
   * The channels, in ascending order of number.
   */
  public Collection<Channel> channels() {
    return new ArrayList<Channel>(channels);
  }

  @Override
  public Iterator<Channel> iterator() {
    return channels.iterator();
  }

  public boolean contains(Channel channel) {
    return channels.contains(channel);
  }

  public boolean isEmpty() {
    return channels.isEmpty();
  }

  public int size() {
    return channels.size();
  }

  public Channel lowest() {
    return channels.first();
  }

  public Channel highest() {
    return channels.last();
  }

  /** The union of both sets. */
  public ChannelSet plus(ChannelSet other) {
    List<Channel> list = new ArrayList<Channel>(channels);
    list.addAll(other.channels);
    return new ChannelSet(list);
  }

  /** The channels of this set that are not in the other. */
  public ChannelSet minus(ChannelSet other) {
    List<Channel> list = new ArrayList<Channel>(channels);
    list.removeAll(other.channels);
    return new ChannelSet(list);
  }

  /** The channels of this set that are also in the other (intersection). */
  public ChannelSet keep(ChannelSet other) {
    List<Channel> list = new ArrayList<Channel>(channels);
    list.retainAll(other.channels);
    return new ChannelSet(list);
  }

  public ChannelSet filter(Specification<Channel> specification) {
    List<Channel> list = new ArrayList<Channel>();
    for (Channel channel : channels) {
      if (specification.matches(channel)) {
        list.add(channel);
      }
    }
    return new ChannelSet(list);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ChannelSet && ((ChannelSet) obj).channels.equals(channels);
  }

  @Override
  public int hashCode() {
    return channels.hashCode();
  }

  @Override
  public String toString() {
    return asCompressedScanChannels();
  }
}
