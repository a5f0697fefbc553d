/*
 * Groups the SearchNode hypotheses of one scan with its timestamp, a link object and the index of
 * its most probable entry. addEntry numbers entries by position. The scale and reset methods
 * adjust each node's cost and heuristic, and recycle hands the list to the owning
 * IncrementalHypothesisRouteManager before clearing it. reportError runs validate and prints a
 * message for each failure code to standard error; a valid capsule prints nothing.
 */
package com.sellenia.routing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ScanDataCapsule {

    long timestamp;
    List entries;
    int highestProbabilityIndex;
    Object link;

    private boolean recycled = false;

    final IncrementalHypothesisRouteManager owner;

    public ScanDataCapsule(IncrementalHypothesisRouteManager incrementalHypothesisRouteManager, long time, Object link) {
        this.owner = incrementalHypothesisRouteManager;
        this.entries = new ArrayList(3);
        // -1 marks that no entry is chosen: validate reports it as code 3, and
        // getHighestProbabilityEntry returns null for it.
        this.highestProbabilityIndex = -1;
        recycled = false;
        this.timestamp = time;
        this.link = link;
        recycled = false;
    }

    /**
     * Returns the first failing check as a code from 1 to 8, or 0 when all checks pass. Checks run
     * in a fixed order, and the per-node loop stops at the first bad node. A recycled capsule has
     * an empty list, so it reports code 2 before the recycled check is reached.
     */
    private int validate(boolean requireCumulative, boolean requirePrevious) {
        if (this.timestamp < 0) {
            return 1;
        }
        if (this.entries.isEmpty()) {
            return 2;
        }
        if (this.highestProbabilityIndex < 0 || highestProbabilityIndex >= this.entries.size()) {
            return 3;
        }
        for (Iterator i = entries.iterator(); i.hasNext();) {
            SearchNode curNode = (SearchNode) i.next();
            // Only an exact zero or NaN fails here; negative and infinite values pass.
            if (requireCumulative && (curNode.heuristic == 0.0 || Double.isNaN(curNode.heuristic))) {
                return 4;
            }
            if (curNode.cost == 0.0 || Double.isNaN(curNode.cost)) {
                return 5;
            }
            // requirePrevious true demands a parent on every node, and false forbids a parent on
            // every node.
            if (requirePrevious) {
                if (curNode.parent == null) {
                    return 6;
                }
            } else {
            	if (curNode.parent != null) {
            		return 7;
            	}
            }
        }
        if (recycled) {
            return 8;
        }
        return 0;
    }

    final void reportError(String errorLocation, boolean requireCumulative, boolean requirePrevious) {
    	int errno = validate(requireCumulative, requirePrevious);
    	if (errno == 0) {
    		return;
    	}
    	switch (errno) {
        case 1:
            System.err.println("Error " + errorLocation + " Negative timestamp:" + timestamp);
            break;
        case 2:
            System.err.println("Error " + errorLocation + " scanDataCapsuleList empty");
            break;
        case 3:
            System.err.println("Error " + errorLocation + " Invalid highestProbabilityIndex:" + highestProbabilityIndex);
            break;
        case 4:
            System.err.println("Error " + errorLocation + " Invalid cumulativeProbability");
            for (Iterator i = entries.iterator(); i.hasNext();) {
                SearchNode curNode = (SearchNode) i.next();
                System.err.println("prob:" + curNode.heuristic);
            }
            break;
        case 5:
            System.err.println("Error " + errorLocation + " Invalid origProbability");
            for (Iterator i = entries.iterator(); i.hasNext();) {
                SearchNode curNode = (SearchNode) i.next();
                System.err.println("prob:" + curNode.cost);
            }
            break;
        case 6:
            System.err.println("Error " + errorLocation + " Prevlink unspecified");
            for (Iterator i = entries.iterator(); i.hasNext();) {
                SearchNode curNode = (SearchNode) i.next();
                System.err.println("previous:" + (curNode.parent != null ?  curNode.parent.mapPoint : "null"));
            }
            break;
        case 7:
            System.err.println("Error " + errorLocation + " Prevlink not null");
            for (Iterator i = entries.iterator(); i.hasNext();) {
                SearchNode curNode = (SearchNode) i.next();
                System.err.println("previous:" + (curNode.parent != null ?  curNode.parent.mapPoint : "null"));
            }
            break;
        case 8:
            System.err.println("Error " + errorLocation + " Data capsule has already beeb recycled");
            break;
        }
    }

    /**
     * Sets each heuristic back to that node's cost.
     */
    public void resetCumulativeProbabilities() {
        for (Iterator i = entries.iterator(); i.hasNext();) {
            SearchNode curNode = (SearchNode) i.next();
            curNode.heuristic = curNode.cost;
        }
    }

    /**
     * Divides every cost by the factor, so a cost of 0.2 scaled by 0.5 becomes 0.4. Zero, negative
     * and NaN factors leave the values unchanged.
     */
    public void scaleOrigProbabilities(double scalingFactor) {
    	if (scalingFactor > 0.0) {
    		for (Iterator i = entries.iterator(); i.hasNext();) {
    			SearchNode curNode = (SearchNode) i.next();
    			curNode.cost /= scalingFactor;
    		}
    	}
    }

    public void scaleCumulativeProbabilities(double scalingFactor) {
    	if (scalingFactor > 0.0) {
    		for (Iterator i = entries.iterator(); i.hasNext();) {
    			SearchNode curNode = (SearchNode) i.next();
    			curNode.heuristic /= scalingFactor;
    		}
    	}
    }

    public SearchNode getHighestProbabilityEntry() {
        if (highestProbabilityIndex < 0 || highestProbabilityIndex >= this.entries.size()) {
        	return null;
        }
        return (SearchNode) this.entries.get(highestProbabilityIndex);
    }

    /**
     * The owner gets the list before it is cleared, and the capsule is then marked recycled for
     * validate.
     */
    public void recycle(RouteMonitor routeMonitor) {
        owner.handleHypotheses(routeMonitor, entries);
        entries.clear();
        recycled = true;
    }

	/**
	 * The strict comparison keeps the first of equal maxima and never picks a NaN heuristic. An
	 * empty list, or one where every heuristic is NaN, gives null.
	 */
	public SearchNode findMaxCumulativeEntry() {
		double maxValue = Double.NEGATIVE_INFINITY;
		SearchNode maxNode = null;
		for (Iterator i = entries.iterator(); i.hasNext();) {
			SearchNode child = (SearchNode) i.next();
			if (child.heuristic > maxValue) {
				maxValue = child.heuristic;
				maxNode = child;
			}
		}
		return maxNode;
	}

	/**
	 * After this call, validate passes the parent check only with requirePrevious false.
	 */
	public void clearPreviousLinks() {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			SearchNode hyp = (SearchNode) i.next();
			hyp.parent = null;
		}
	}

	public boolean isEmpty() {
		return this.entries.isEmpty();
	}

	public void addEntry(SearchNode newStep) {
		int index = entries.size();
		entries.add(newStep);
		// Depth is the entry's position in the list, so the third entry added gets depth 2.
		newStep.depth = index;
	}

	public int size() {
		return this.entries.size();
	}

	public Iterator iterator() {
		return this.entries.iterator();
	}
}
