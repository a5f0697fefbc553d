/*
 * Holds a fixed number of BlockStacks, all created in the constructor so no entry is null, and
 * lets callers clear them all or test every PathNode in them against a filter.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.BlockStack;

import java.util.Iterator;

public class BlockStackArray {
    public BlockStack[] stacks;

    public BlockStackArray(int arrayLength) {
        stacks = new BlockStack[arrayLength];

        for (int i = 0; i < arrayLength; i++) {
            stacks[i] = new BlockStack();
        }
    }

    public void clearAll() {
        for (int i = 0; i < stacks.length; i++) {
            stacks[i].clear();
        }
    }

    /**
     * Stops at the first rejected node. With no stacks, or only empty ones, it returns true.
     */
    public boolean allMatch(ElementFilter filter) {
        for (int i = 0; i < stacks.length; i++) {
            for (Iterator iterator = stacks[i].iterator(); iterator.hasNext();) {
                PathNode node = (PathNode) iterator.next();

                if (!filter.accept(node)) {
                    return false;
                }
            }
        }

        return true;
    }
}
