/*
 * Replaces three steps of the particle-filter Owner, each behind a flag that falls back to the
 * superclass. resample walks every stored path node and applies each one a number of times in
 * proportion to its weight. initReplicationFactors splits a target mode between the best-ranked
 * nodes and a belief-driven extra share. propagateFromSnapshot maps the last snapshot's nodes onto
 * their ancestors and builds a new sample set from the best-marked nodes. State flows through the
 * shared BeliefSearchState, and the allocated total is written back as the next state's mode.
 */
package com.sellenia.routing;

import com.sellenia.util.collections.BlockStack;

public class ReplicatingResampler extends Owner {

    boolean initReplicationEnabled = true;
    boolean legacyReplicationEnabled = false; 
    boolean snapshotEnabled = true;
    /**
     * Off by default, so resample uses the superclass unless this is set.
     */
    boolean resamplingEnabled = false;
    
    public static double defaultWeight = 0.0;
    
    public ReplicatingResampler(SlotGroup[] species, PriorInitializer updater,
            TwoArrayPriorInitializer evaluator) {
        super(species, updater, evaluator);
    }
    
    
    @Override
    protected void resample(SampleHistory nextState,int sourceMode, BeliefSearchState shared, ParticleFilterConfig config) {
        if (!resamplingEnabled) {
            super.resample(nextState, sourceMode, shared, config);
            return;
        }

        final BlockStack.Browser browser = shared.browser;
        // The stride is rounded up. For example, a mode of 1000 over a sourceMode of 300 gives
        // ceil(3.33) = 4.
        int targetLevel = (int)Math.ceil(nextState.getMode()/(double)sourceMode);
        
        int targetID = 0;
        int sourceID = 0;
        int activeCount = 0; 
        
        
        if (verbose) {
            System.err.println("Resampling");
        }
        
        for (int i=0;i<nextState.children.length;i++) {
            SlotGroup group = species[i];
            BlockStackArray stacks = nextState.children[i];
            
            for (int j=0;j<stacks.stacks.length;j++) {
                PendingItem pending = group.members[j];
                
                browser.init(stacks.stacks[j]);
                
                while (browser.hasNext()) {
                    PathNode p = (PathNode)browser.next();
                    short w = p.getWeight();
                    
                    activeCount+=w;
                    sourceID+=w;
                    
                    // Systematic selection: a node is applied once for every stride step that
                    // falls below its cumulative weight. With a stride of 2 and weights 3 then 1,
                    // the first node is applied at 0 and 2. The second node reaches sourceID 4 but
                    // targetID is already 4, so it is not applied.
                    while (targetID<sourceID) {
                        pending.owner.apply(p,nextState,shared);
                        targetID+=targetLevel;
                    }
                    
                    // Releasing the node can release its ancestors too, to the depth set by
                    // config.backwardRecursion.
                    if (p.release(shared.sensors)) {
                        p.releaseAncestors(config.backwardRecursion, shared.sensors);
                    }
                }
                
                // Each stack is emptied after its nodes are processed, so none is walked twice.
                stacks.stacks[j].clear();
            }
        }
        
    }
    
    /**
     * Using this method, particles can be assigned values between 0 and 1.
     */
    @Override
    protected void initReplicationFactors(SampleHistory nextState,BeliefSearchState shared,int targetMode) {
        if (!initReplicationEnabled) {
            super.initReplicationFactors(nextState, shared, targetMode);
            return;
        }
        
        // Totals and out counts start from zero on each call.
        shared.resetTotals();
        shared.resetOutCount();

        if (verbose) {
            System.err.println("Initializing replication factors");
        }
        
        int allocated = 0;
        int maxNodes = shared.sizeA;
        double maxPercentage = 0.30;
        double minPercentage = 0.15;
        
        // Split of the target mode: up to 85% goes through the ordered weights below and the rest
        // by belief. Example: sizeA 100 and targetMode 1000 give minm 30, maxm 850, extraM 150 and
        // divider 28, since the division is on ints. A sizeA below 4 still keeps one node.
        int minm = Math.max(1, (int)(maxNodes*maxPercentage));
        int maxm = (int)(targetMode*(1.0-minPercentage));
        int extraM = targetMode - maxm;
        double divider = maxm/minm;
        
        shared.resetQueue();

        
        double base = 0.5;
        double influence = 0.95;
        
        // Each of the first sizeA ordered nodes starts at weight 0 and joins the queue. valueC
        // holds 1 - v1, where v1 = 0.025 + 0.95 * valueA. For example, valueA 0.8 gives v1 0.785
        // and valueC 0.215.
        for (int i=0;i<shared.sizeA;i++) {
            PathNode node = shared.orderedNodes[i];
            node.setWeight((short)0);
            shared.pushNode(node);
            
            double v1 = base*(1-influence)+shared.getValueA(node)*influence;
            shared.valueC[node.getSlot()] = 1-v1;
        }
        
        // Trims the queue toward minm nodes and moves each removed node to addNodeC. A node is
        // removed only when the total weight exceeds its v1; trimming stops at the first that is not.
        while (shared.queueSize>minm) {
            int i = shared.findWorstIndex(shared.queueSize);
            PathNode node = shared.nodesF[i];
            // Recovers that node's v1 from valueC.
            double threshold = 1-shared.valueC[node.getSlot()];
            
            if (shared.totalWeight>threshold) {
                shared.removeNodeAt(i);
                shared.addNodeC(node);
            } else {
                break;
            }
        }

        double rawTargetLevel = 0;
        
        int oldTotal = 0;
        double sumBel = 0;
        
        // Each queued node gets the integer step of a running total that grows by divider and is
        // capped at maxm. With divider 28 and maxm 850, 30 nodes get 28 each (840), the 31st gets
        // 10 and any further nodes get 0.
        for (int i=0;i<shared.queueSize;i++) {
            rawTargetLevel+=divider;
            int newTotal = (int)Math.min(maxm,rawTargetLevel);
            int d = newTotal-oldTotal;
            oldTotal = newTotal;

            PathNode p = shared.nodesF[i];
            p.setWeight((short)d);
            
            allocated+=d;
            // Sums the beliefs of every queued node. This sets the spacing of the extra allocation
            // below.
            sumBel += (shared.beliefs[p.getSlot()]); 
        }
        
        if (extraM>0) {
            // The extra share is spread by cumulative belief with spacing avgBel. Whenever the
            // running belief passes target, the node gets floor((currentSum - target) / avgBel) +
            // 1 more weight. For example, avgBel 0.01, target 0.05 and currentSum 0.072 add 3 and
            // move target to 0.08.
            double avgBel = sumBel/(double)extraM;
            double total = shared.totalWeight;
            double target = total*avgBel;
            double currentSum = 0;
            
            for (int i=0;i<shared.queueSize;i++) {
                PathNode p = shared.nodesF[i];
                currentSum += shared.beliefs[p.getSlot()]; 
                
                if (currentSum>target) {
                    int od = (int)((currentSum-target)/avgBel)+1;
                                
                    allocated+=od;
                    p.addWeight((short)od);
                    target += (od*avgBel);
                }
            }
        }
        
        // The mode is set to what was actually allocated, which can differ from targetMode.
        shared.swapNodes();
        nextState.setMode(allocated);
    }
    
    
    
    @Override
    public boolean propagateFromSnapshot(SampleAccumulator newly,SampleHistory nextState,BeliefSearchState shared, int stateIndex, ParticleFilterConfig config) {
        if (!snapshotEnabled) {
            return super.propagateFromSnapshot(newly, nextState, shared, stateIndex, config);
        }
        // A fresh stamp per call tells slots seen in this call apart from earlier calls without
        // clearing stampArray.
        final int cycle = shared.nextStamp();;
        
        final BlockStack.Browser browser = shared.browser;
        
        int count = 0;
        newly.reset();
        newly.setTag(stateIndex);
        
        double snapshotTotal = 0;
        double newTotal = 0;
        
        shared.resetSearch();
        
        int targetStateIndex = stateIndex+1;
        // Skips dead nodes (slot -99) and nodes with NaN or non-positive weight. Nodes shallower
        // than stateIndex + 1 are skipped after their weight is counted. The rest add their
        // weight, with their own slot's valueA and valueB, to their ancestor at stateIndex.
        for (int i=0;i<shared.lastCount;i++) {
            
            PathNode old = shared.lastNodes[i];
            if (old.getSlot()==-99) {
                System.err.println("Snapshot contains dead particle");
                continue;
            }
            
            short slot = old.getSlot();
            double weight = old.getWeight();
            double av = shared.valueA[slot];
            double bv = shared.valueB[slot];

            if (Double.isNaN(weight)) {
                System.err.println("NaN weight??");
                continue;
            } else if (weight<=0) {
                continue;
            }
            
            snapshotTotal += weight;
            
            if (old.getDepth()<targetStateIndex) {
                continue;
            }
            
            PathNode mid = old.getAncestor(stateIndex);
            if (mid!=null) {

                if (mid.getSlot()<-99) {
                    System.err.println("Particle parent already in pool!");
                } else {
                    shared.addWeighted(mid, old.getWeight(), av, bv);
                    newTotal += (old.getWeight());
                }
            } else {
                if (verbose && old.getDepth()>stateIndex) {
                    System.err.println("Particle ID="+old.getSlot()+" "+old+" G"+old.getDepth()+" has no parent");
                }
            }
        }
        
        // Only nodes whose mark equals bestIndex go into the new sample set.
        final int best = shared.bestIndex;
        
        for (int i=0;i<shared.nodeCount;i++) {
            PathNode p = shared.nodesE[i];
            if (p.getMark()!=best) {
                continue;
            }
            
            short slot = p.getSlot();
            
            double av = shared.dataA[i];
            double bv = shared.dataB[i];
            double cv = shared.dataC[i];
            
            // The first node seen for a slot in this cycle adds a new sample, and its index is
            // remembered. Later nodes with the same slot are added to that index.
            if (shared.stampArray[slot]!=cycle) {
                shared.stampArray[slot] = cycle;
                int index = newly.addSample(p, av, bv, cv, 1.0);
                shared.slotIndex[slot] = index;
                count++;
            } else {
                newly.addIndexedSample(p, shared.slotIndex[slot], av, bv, cv, 1.0);
            } 
        }
        
        // When no node qualified, it returns false without calling finish or setting the
        // timestamp.
        if (count==0) {
            return false;
        }
        
        newly.finish();

        newly.setTimestamp(nextState.getTimestamp(best));
        
        return true;
    }  
    
}
