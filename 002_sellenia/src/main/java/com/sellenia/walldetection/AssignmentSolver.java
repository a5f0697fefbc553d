package com.sellenia.walldetection;

import com.sellenia.shared.collections.IntList;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Takes sets in heap order and puts each into the least-used slot that keeps every member at least
 * its weight away in position.
 */
class AssignmentSolver<T extends IntList, U extends IntList> {
    private final List<T> sets; // Member indices of each set
    private final List<U> setWeights; // Member weights (separation distances) of each set
    private final IntList slotPositions; // Positions of slots
    /**
     * Holds position values, compared directly with slotPositions values rather than slot indices.
     */
    private final IntList fixedPositions; // Fixed positions, negative if not fixed
    private final int minPosition;
    private final int maxPosition;
    private final int setCount; // Number of sets
    private final int slotCount; // Number of slots
    private final int[] assignment; // Assigned slot of each set, -1 if none
    private final int[] slotUsage;
    private final int[] slotOrder;
    private final int[] heap;
    private final int[] priority;
    private final int[] secondaryPriority;
    private final int[] heapIndex;

    /**
     * slotPositions must be non-empty, or get(0) fails. Each members list must be as long as its
     * weights list.
     */
    AssignmentSolver(List<T> sets, List<U> setWeights, IntList slotPositions, IntList fixedPositions) {
        this.sets = sets;
        this.setWeights = setWeights;
        this.slotPositions = slotPositions;
        setCount = sets.size();
        slotCount = slotPositions.size();

        int min = slotPositions.get(0);
        int max = slotPositions.get(0);
        for (int i = 1; i < slotCount; ++i) {
            int pos = slotPositions.get(i);
            min = Math.min(min, pos);
            max = Math.max(max, pos);
        }

        minPosition = min;
        maxPosition = max;

        assignment = new int[setCount];
        Arrays.fill(assignment, -1);

        slotUsage = new int[slotCount];

        slotOrder = new int[slotCount];
        for (int i = 0; i < slotCount; ++i)
            slotOrder[i] = i;

        // Shuffle the slot order with a fixed seed
        Random rnd = new Random(3);
        // Fisher-Yates shuffle. It stops at slotCount - 1 because the last element could only swap
        // with itself.
        for (int i = 0; i < slotCount - 1; ++i) {
            //  [i .. N)
            int j = i + rnd.nextInt(slotCount - i);

            int tmp = slotOrder[i];
            slotOrder[i] = slotOrder[j];
            slotOrder[j] = tmp;
        }

        this.fixedPositions = fixedPositions;

        // heap of set indices
        heap = new int[setCount];

        // primary and secondary priority of each set
        priority = new int[setCount];
        secondaryPriority = new int[setCount];

        // position of each set in the heap
        heapIndex = new int[setCount];


        buildHeap();
    }

    /**
     * True when the child belongs above the parent. Ranking is by higher priority, then higher
     * secondaryPriority, then lower set index.
     */
    private boolean isHigherPriority(int parent, int child) {
        int p1 = heap[parent];
        int p2 = heap[child];
        if (priority[p1] < priority[p2])
            return true;
        if (priority[p1] > priority[p2])
            return false;
        if (secondaryPriority[p1] < secondaryPriority[p2])
            return true;
        if (secondaryPriority[p1] > secondaryPriority[p2])
            return false;
        // Lower numbers are higher priority.
        return p1 > p2;
    }

    ///////////////////////////////////////////////////////////////////////////

    private void buildHeap() {
        // compute priority of sets
        for (int i = 0; i < setCount; ++i) {
            int nonFixedOffset = 0;

            int rankSum = 0;
            IntList members = sets.get(i);
            IntList memberWeight = setWeights.get(i);
            for (int j = 0; j < members.size(); ++j) {
                int memb = members.get(j);
                int weight = memberWeight.get(j);

                rankSum += weight;
                // Members are set indices. Only the weights of fixed members count toward the
                // primary priority. For example, members {2 weight 3, 5 weight 1} with only set 2
                // fixed give priority 3 and secondary 4.
                if (fixedPositions.get(memb) >= 0)
                    nonFixedOffset += weight;
            }

            // Fixed sets get -1, so solve() never picks them and their assignment stays -1.
            // updateTop() also never raises them.
            if (fixedPositions.get(i) >= 0) // set already fixed?
                nonFixedOffset = -1;

            // Sets with a larger weight of fixed members are processed first.
            priority[i] = nonFixedOffset;

            // Secondary priority is the total member weight
            secondaryPriority[i] = rankSum;


            heap[i] = i;	// initially, no ordering imposed
            heapIndex[i] = i;
        }

        // Build the heap by sifting up each element
        for (int i = 1; i < setCount; ++i)
            siftUp(i);

    }

    private int leftChild(int i) {
        return 2 * i + 1;
    }

    private int rightChild(int i) {
        return 2 * i + 2;
    }

    private int parent(int i) {
        // parent(0) is 0, so siftUp() guards with elem > 0.
        return (i - 1) / 2;
    }

    private void swapHeap(int x, int y) {
        int p1 = heap[x];
        int p2 = heap[y];
        heapIndex[p1] = y;
        heapIndex[p2] = x;
        heap[x] = p2;
        heap[y] = p1;
    }

    private void siftUp(int elem) {
        if (elem > 0) {
            int parent = parent(elem);
            // Child has higher priority => swap upwards
            if (isHigherPriority(parent, elem)) {
                swapHeap(elem, parent);
                siftUp(parent);
            }
        }
    }

    private void siftDown(int elem) {
        int left = leftChild(elem);
        int right = rightChild(elem);
        // max holds the highest-priority position among the node and its children.
        int max = elem;
        if (left < setCount) {
            if (isHigherPriority(max, left))
                max = left;
        }
        if (right < setCount) {
            if (isHigherPriority(max, right))
                max = right;
        }
        if (max != elem) {
            swapHeap(max, elem);
            siftDown(max);
        }
    }


    // Looks at the top element of the heap, does not remove
    private int peekTop() {
        return heap[0];
    }

    // "Remove" top: update priorities and assignment targets
    private void updateTop() {
        // To remove top of heap, we set elem[0] for ordering below anything
        int topItem = heap[0];
        // Active priorities are never negative, so -1 sends the item below every active set.
        priority[topItem] = -1; // Set key to negative

        siftDown(0); // keys[0] is now less than all others (heap invariant recovered)

        // Update adjacent nodes
        IntList members = sets.get(topItem);
        // Still-active members gain the weight from topItem's own weight list. Sets tied to an
        // already placed set therefore rise in the heap.
        for (int j = 0; j < members.size(); ++j) {
            int memb = members.get(j);
            if (priority[memb] < 0)
                continue; // node inactive

            int weight = setWeights.get(topItem).get(j);
            priority[memb] += weight;


            siftUp(heapIndex[memb]);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public int[] solve() {
        int nAssigned = 0;
        while (nAssigned < setCount) {
            int top = peekTop();
            // Fixed sets are never assigned, so the loop normally ends here rather than by the
            // count.
            if (priority[top] < 0)
                break;	// no more active blocks

            // The top set is marked inactive before any slot is tried. If no slot fits, the whole
            // solve fails with null.
            updateTop();


            // Try the slots in order, least used first
            boolean assigned = false;
            // slotOrder stays sorted by ascending usage, and ties keep their shuffled order.
            for (int j = 0; j < slotCount; ++j) {
                int slot = slotOrder[j];

                if (!canAssign(top, slot))
                    continue;

                assignment[top] = slot;
                // Update usage and keep the slot order sorted by usage
                ++slotUsage[slot];
                // Only one slot's usage grew, by one, so a single bubble pass restores the order.
                // For example, usages [1,1,2] become [2,1,2] and one swap gives [1,2,2].
                for (int k = j; k < slotCount - 1; ++k) {
                    int lower = slotOrder[k];
                    int upper = slotOrder[k + 1];
                    if (slotUsage[lower] <= slotUsage[upper])
                        break;
                    slotOrder[k] = upper;
                    slotOrder[k + 1] = lower;
                }
                ++nAssigned;
                assigned = true;
                break; // continue with next block
            }

            // No solution!
            if (!assigned)
                return null;
        }

        return assignment;
    }

    ///////////////////////////////////////////////////////////////////////////

    private boolean canAssign(int set, int pos) {
        int slotPos = slotPositions.get(pos);

        // Testing fixed constraints

        IntList members = sets.get(set);
        IntList memberWeights = setWeights.get(set);
        // This is the member count, not a weight.
        int setWeight = members.size();
        for (int c = 0; c < setWeight; ++c) {
            int w = memberWeights.get(c);	// separation distance
            int memb = members.get(c);
            // The member's fixed position; negative means the member is not fixed.
            int nonFixedPos = fixedPositions.get(memb);
            // Fixed assignment?
            if (nonFixedPos >= 0) {
                int dist = Math.abs(nonFixedPos - slotPos);
                if (dist < w)
                    return false;	// restricted by fixed
            } else {
                // Check whether the member has no feasible position left at distance w
                int dist = Math.max(slotPos - minPosition, maxPosition - slotPos);
                // Rejects a slot when no position in range is at least w away, since the member
                // could then never be placed. For example, range 0..10 with slotPos 5 and w 6
                // gives max(5, 5) = 5 < 6.
                if (dist < w)
                    return false;
                // An unassigned member (-1) is checked only by the range test above.
                int assignedSlot = assignment[memb];
                // Check for already assigned constraints
                if (assignedSlot != -1) {
                    dist = Math.abs(slotPositions.get(assignedSlot) - slotPos);
                    if (dist < w)
                        return false;
                }
            }
        }
        return true;
    }
}
