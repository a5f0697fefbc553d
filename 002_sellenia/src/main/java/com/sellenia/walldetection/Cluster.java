package com.sellenia.walldetection;

import java.util.Collections;
import java.util.Set;

/**
 * A cluster of nodes of a {@link ConflictGraph}, named by the key of its representative node.
 */
public class Cluster extends Assignment {

    private final Set<Key> members;

    public Cluster(Key key, Set<Key> members) {
        super(key, null);
        this.members = members;
    }

    /**
     * @return the keys of the nodes in the cluster
     */
    public Set<Key> getMembers() {
        return Collections.unmodifiableSet(members);
    }
}
