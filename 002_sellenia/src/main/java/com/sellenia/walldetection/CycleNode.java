/*
 * Base tree node holding an optional parent and a set of children, both filled in by callers such
 * as CycleHierarchy; children are handed out as a read-only view.
 */
package com.sellenia.walldetection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public abstract class CycleNode {

    private Optional<CycleNode> parent = Optional.empty();
    private final Set<CycleNode> children = new HashSet<>();
    private Integer cycleId = null;


    /**
     * A null argument clears the parent to empty.
     */
    public final void setParent(CycleNode parent) {
        this.parent = Optional.ofNullable(parent);
    }

    public final void addChild(CycleNode child) {
        this.children.add(child);
    }

    public final Optional<CycleNode> getParent() {
        return parent;
    }

    public final Set<CycleNode> getChildren() {
        return Collections.unmodifiableSet(children);
    }
}
