package com.sellenia.wifi.channel;

import com.sellenia.commons.specification.Specification;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An immutable set of channels of any width, kept in channel order.
 */
public class ChannelSet implements Iterable<Channel> {

    public static final ChannelSet EMPTY = new ChannelSet(Collections.<Channel>emptyList());

    private final SortedSet<Channel> channels;

    public ChannelSet(Collection<Channel> channels) {
        this.channels = Collections.unmodifiableSortedSet(new TreeSet<Channel>(channels));
    }

    /**
     * The 20 MHz channels with the given numbers.
     */
    public static ChannelSet fromNumbers(int... numbers) {
        TreeSet<Channel> set = new TreeSet<Channel>();
        for (int n : numbers) {
            set.add(Channel.fromNumber(n));
        }
        return new ChannelSet(set);
    }

    public Collection<Channel> channels() {
        return channels;
    }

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

    public ChannelSet plus(ChannelSet other) {
        TreeSet<Channel> set = new TreeSet<Channel>(channels);
        set.addAll(other.channels);
        return new ChannelSet(set);
    }

    public ChannelSet minus(ChannelSet other) {
        TreeSet<Channel> set = new TreeSet<Channel>(channels);
        set.removeAll(other.channels);
        return new ChannelSet(set);
    }

    /**
     * The channels the specification matches.
     */
    public ChannelSet filter(Specification<Channel> specification) {
        TreeSet<Channel> set = new TreeSet<Channel>();
        for (Channel each : channels) {
            if (specification.matches(each)) {
                set.add(each);
            }
        }
        return new ChannelSet(set);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChannelSet && channels.equals(((ChannelSet) obj).channels);
    }

    @Override
    public int hashCode() {
        return channels.hashCode();
    }

    @Override
    public String toString() {
        return channels.toString();
    }
}
