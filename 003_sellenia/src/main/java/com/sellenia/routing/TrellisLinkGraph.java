package com.sellenia.routing;

import com.sellenia.monitor.Spy;
import com.sellenia.util.collections.LongTrio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

/** Time-step graph of per-target trellis nodes, connected by links taken
 * from a fixed pool of pre-allocated links.
 * <p>
 * In the link array, locked links come first, then allocated but unlocked
 * links, then free links.
 */
public class TrellisLinkGraph
{

    /** Per-target node rows, keyed by target id */
    public TreeMap nodesByTarget = new TreeMap();
    /** Links keyed by their step/target key */
    private TreeMap linksByKey = new TreeMap();
    /** Timeline sorted list of trellis links (oldest first) */
    private LinkedList recentLinks = new LinkedList();
    /** Manager for nodes under locks */
    private ConvergenceNodePool lockManager;
    /** Array of pre-allocated links */
    public TopologyLink[] links;
    /** Number of allocated links */
    private int linkCount = 0;
    /** Number of locked links at the start of the array */
    private int lockedCount = 0;
    /** Node pool for constructing backpointers */
    private ParticlePool nodePool;
    
    /** Timeline start */
    private long startTime = -1;
    /** Size of an interval between timeframes */
    private int timeStep;
    
    private int lockTableSize;

    /** Emission model used to fill node slots */
    private SlotStateSource emissionModel;

    
    /** Weighted result handlers */
    private ArrayList hypotheses = new ArrayList();

    
    public boolean debugEnabled = false;
    
    /** Transition model */
    TransitionFunction transitionModel = TransitionFunction.DEFAULT_IMPL;
    
    private boolean running = true;
    private long currentTime;
    
    private double smoothing = 0.01;
    /**
     * 
     * @param links
     * @param backpointers
     * @param timeStep Time interval covered by a queue/time element
     */
    public TrellisLinkGraph(int links, int backpointers, int timeStep, 
            int convergenceLockTableSize, SlotStateSource emissionModel)
    {
        // The pool holds one entry more than the requested backpointer count.
        this.nodePool = new ParticlePool(backpointers+1, emissionModel);
        this.links = new TopologyLink[links];
        linkCount = 0;
        lockedCount = 0;
        // Each link is created with its own array index. Every later swap in the array must call
        // setIndex on both moved links to keep this true.
        for (int i = 0; i<links; i++)
        {
            this.links[i] = new TopologyLink(i);
        }

        this.emissionModel = emissionModel;
        this.lockTableSize = convergenceLockTableSize;
        this.lockManager = new ConvergenceNodePool(convergenceLockTableSize);
        
        this.timeStep = timeStep;
    }
    
    /** Registers a weighted handler and renormalizes the weights of
     * all handlers.
     * 
     * @param h
     */
    public void addHypothesis(ResultListener h, double weight)
    {
        // Raw weights are kept and all shares are recomputed on each add. For example, weights 2
        // and 6 give 0.25 and 0.75. If the total is zero or less, every handler gets 1/n.
        hypotheses.add(new WeightedHandler(h, weight));
        double total = 0.0;
        Iterator it = hypotheses.iterator();
        while (it.hasNext())
        {
            WeightedHandler wh = (WeightedHandler)it.next();
            total += wh.weight;
        }
        if (total > 0.0)
        {
            it = hypotheses.iterator();
            while (it.hasNext())
            {
                WeightedHandler wh = (WeightedHandler)it.next();
                wh.scratch = wh.weight/total;
            }
        }
        else
        {
            double uniformWeight = 1.0/hypotheses.size();
            it = hypotheses.iterator();
            while (it.hasNext())
            {
                WeightedHandler wh = (WeightedHandler)it.next();
                wh.scratch = uniformWeight;
            }            
        }
    }
    
    public RouteAccumulator createTrackState()
    {
        return new RouteAccumulator();
    }

    public void addTargetLinkConstraint(long targetId, long timestamp, 
            DataMarker marker, RouteAccumulator acc)
    {
        int prof = Spy.enter("addTargetLinkConstraint");
        // Index is the target timeline index
        int index = toStep(timestamp);
    
        TopologyLink link;
        synchronized (this.links)  
        {
            link = getMovementLink(index, targetId, acc);
            // The event is added under the link's own monitor, while the links lock is held.
            synchronized (link)
            {
                link.addEvent(marker);
            }
            
            // Let's see if we have to provide a node
            connectGraphNode(link.getFrom(), index+1, acc);
        }
        
        Spy.exit(prof);
    }
    
    /** Links a node to the last connected node of its target, if there
     * is any.
     * 
     * @param step
     * @param acc
     */
    private void connectGraphNode(MeasurementEndpoint nn, int step, RouteAccumulator acc)
    {
        ScheduledBucket row = getOrCreateTarget(nn.getEndTime());
        // Only when the row's last connected step is more than one behind this node is a bridging
        // link created. It is marked, so processLink does not pass it to the handlers. lastIndex
        // is updated only in this branch.
        if (row.lastIndex < nn.getTypeCode()-1)
        {   // The gap between last+1 and current are not just linked, yet
            MeasurementEndpoint cx = (MeasurementEndpoint)row.entries.get(row.lastIndex);
            if (cx != null)
            {
                System.err.println("%%%%% Connecting target " + 
                    row.id + " step " + row.lastIndex + 
                    " to " + nn.getTypeCode() + " %%%%" );
                createLink(cx, nn).setMarked(true);          
            }
            row.lastIndex = step;
        }
    }

    
    /** Freezes the requested node and releases the links whose both ends
     * are frozen.
     * 
     * 
     * @param nn
     */
    public void freezeGraphNode(long targetId, int step, ZoneNode zn, RouteAccumulator acc)
    {
        int prof = Spy.enter("freezeGraphNode");
        MeasurementEndpoint tn = null;
        synchronized (this.links)  
        {
            if (debugEnabled)
            {
                System.err.println("Freezing node " + targetId + "/" + step);
            }
            // The target row and the node at this step must already exist. Otherwise this throws
            // NullPointerException.
            ScheduledBucket ttt = (ScheduledBucket) this.nodesByTarget.get(targetId);
            tn = (MeasurementEndpoint)ttt.entries.get(step);
            
            // The transition runs before the slots are detached, so it sees the node's current
            // count, hits and smoothed value.
            transitionModel.transition(tn.getEndTime(),    // Transit from
                                        stepToTime(tn.getTypeCode()),        // time step 
                                        zn.getZone(),            // ... to
                                        tn.getCount(),           // number of slots in tn  
                                        tn.getHits(),            
                                        tn.getSmoothedValue()); 

            // Dispose the link slots
            nodePool.detachAll(tn);
            nodePool.freezeNode(tn);
            nodePool.attach(zn, tn);
            // Examine the links of the node
            for (TopologyLink link : (ArrayList<TopologyLink>)(tn.listeners))
            {
                // A link is released only when both of its end nodes are occupied.
                if (link.getFrom().isOccupied() && link.getTo().isOccupied())
                {
                    if (debugEnabled)
                    {
                        System.err.println("Link " + link + " is frozen");
                    }
                    // Releasing the link may remove nodes, so it is done
                    // after this loop.
                    acc.entries.add(link);
                }
                else
                {
                    if (debugEnabled)
                    {
                        System.err.println("Link " + link + " still active");
                    }
                }
            }
            // Drop the frozen links
            for (TopologyLink link : (ArrayList<TopologyLink>)(acc.entries))
            {
                releaseLink(link, acc);
            }
            // Cleared so the accumulator can be reused by the next caller.
            acc.entries.clear();
            // Unlock any watcher threads
            this.links.notifyAll();
        }
        
        if (tn != null)
        {
            // Runs outside the links lock.
            this.lockManager.unfreezeNode(tn);
        }
        
        Spy.exit(prof);
    }
    
    
    /** Translates a time stamp to a step number, aligned with
     * network arrays.
     * 
     * @param timestamp
     * @return
     */
    int toStep(long timestamp)
    {
        // The start time is -1 until the first call. Example with timeStep 1000 and start 5000:
        // timestamp 7500 gives step 2. A timestamp of 4500 gives 0, because integer division
        // truncates toward zero.
        if (this.startTime < 0)
        {
            this.startTime = timestamp;
        }
        return (int)((timestamp - this.startTime) / this.timeStep);
    }
    
    /** Translates a step number to timestamp
     * 
     * @param index
     * @return
     */
    public long stepToTime(int index)
    {
        return this.startTime + index*this.timeStep;
    }
    
    public ConvergenceNodePool getLockManager()
    {
        return this.lockManager;
    }
    
    /** Gets or creates the graph node of a target at a step
     * 
     * @param index
     * @return
     */
    MeasurementEndpoint getGraphNode(int index, long targetId, RouteAccumulator acc)
    {
        int prof = Spy.enter("getGraphNode");
        ScheduledBucket ttt = getOrCreateTarget(targetId);
        // The entries map is not locked here. getMovementLink calls this while holding the links
        // lock.
        MeasurementEndpoint nn = (MeasurementEndpoint)ttt.entries.get(index);
        if (nn == null)
        {
            nn = this.lockManager.allocateNode(index, stepToTime(index),
                    targetId); 
            ttt.entries.put(index, nn);
        }
        Spy.exit(prof);
        return nn;
    }
    
    ScheduledBucket getOrCreateTarget(long targetId)
    {
        ScheduledBucket ttt;
        // Row creation and removal share this lock with removeGraphNode and flush.
        synchronized (this.nodesByTarget)
        {
            ttt = (ScheduledBucket)this.nodesByTarget.get(targetId);
            if (ttt == null)
            {
                ttt = new ScheduledBucket(targetId);
                this.nodesByTarget.put(targetId, ttt);
            }
        }
        return ttt;
    }
    
    private void removeGraphNode(MeasurementEndpoint nn, RouteAccumulator acc)
    {
        int prof = Spy.enter("removeGraphNode");
        if (this.debugEnabled)
        {
            System.err.println("Removing node " + nn.getEndTime() +"/" + nn.getTypeCode());
        }
        // A non-frozen node only produces a stack dump. Removal still goes ahead.
        if (!nn.isOccupied())
        {
            System.err.println("REMOVING NON-FROZEN NODE!?!?");
            Thread.dumpStack();
        }
        ScheduledBucket row = (ScheduledBucket)nodesByTarget.get(nn.getEndTime());
        // Row entries are keyed by the Integer step number.
        row.entries.remove(new Integer(nn.getTypeCode()));

        this.nodePool.detachAll(nn);
        this.lockManager.releaseNode(nn);

        synchronized (nodesByTarget)
        {
            // An emptied row removes its target. notifyAll wakes flush, which waits until no
            // targets remain.
            if (row.entries.isEmpty())
            {
                System.err.println("Removing target " + nn.getEndTime());
                nodesByTarget.remove(nn.getEndTime());
            }
            nodesByTarget.notifyAll();
        }
            
        Spy.exit(prof);
    }
    
    /**
     * 
     * @param index Which interframe transition are we targeting at
     * @param targetId
     * @param acc Transient transaction info
     * @return
     */
    TopologyLink getMovementLink(int index, long targetId, RouteAccumulator acc)
    {
        int prof = Spy.enter("getMovementLink");
        
        // Not looking for target state
        acc.totals.setValues(index, targetId, -1);
        TopologyLink nn;
        synchronized (this.links) 
        {
            nn = (TopologyLink) this.linksByKey.get(acc.totals);
            if (nn == null)
            {
                nn = createLink(
                    getGraphNode(index, targetId, acc),
                    getGraphNode(index+1, targetId, acc)
                    );
            }
            Spy.exit(prof);
        }
        
        return nn;
    }
    
    TopologyLink createLink(
            MeasurementEndpoint inbound, 
            MeasurementEndpoint outbound)
    {
        TopologyLink nn = allocateLink();
        
        // The key is (start step, start target, end target), with -1 as the end target when both
        // ends belong to the same target.
        long sid = outbound.getEndTime() == inbound.getEndTime() ? -1 : outbound.getEndTime();
        
        LongTrio key = nn.setValues(inbound.getTypeCode(), 
                inbound.getEndTime(), 
                sid);
        nn.setEnds(inbound, outbound);
        inbound.addListener(nn);
        outbound.addListener(nn); 
        this.linksByKey.put(key, nn);
        // Links are appended in creation order. setCurrentTime relies on this oldest-first order
        // and stops at the first link that is too recent.
        this.recentLinks.addLast(nn);
        return nn;
    }

    
    TopologyLink allocateLink()
    {
        int prof = Spy.enter("allocateLink");
        TopologyLink nn;
        synchronized (this.links)
        {
            // While the pool is full, the caller asks the lock manager to relax and waits up to
            // 500 ms each round. Interrupts are swallowed, so it keeps waiting.
            while (this.linkCount >= this.links.length)
            {
                this.lockManager.relax();
                
                try
                {
                    this.links.wait(500);
                }
                catch (Exception ex)
                {

                }
            }
            if (this.debugEnabled)
            {
                System.err.println("Allocating link...");
            }
            // The array holds locked links in [0, lockedCount), unlocked ones in [lockedCount,
            // linkCount), then free ones. Example with lockedCount 3 and linkCount 5: the new link
            // is taken from slot 5 and swapped into slot 3. The link from slot 3 moves to slot 5,
            // leaving lockedCount 4 and linkCount 6. A new link therefore starts out locked.
            int index = this.linkCount++;
            nn = this.links[index];
            if (index != this.lockedCount)
            {        
                this.links[index] = this.links[this.lockedCount];
                this.links[this.lockedCount] = nn;
                this.links[index].setIndex(index);
                this.links[this.lockedCount].setIndex(this.lockedCount);
            }
            // The active flag later means a release was requested while the link was locked.
            nn.setActive(false);
            this.lockedCount++;
            Spy.exit(prof);
        }
        return nn;
    }
    
    /** Releases a link back to the stack and detaches it from
     * the nodes it refers to.
     * 
     * @param link Link that is no longer used.
     */
    void releaseLink(TopologyLink link, RouteAccumulator acc)
    {
        int prof = Spy.enter("releaseLink");
        synchronized (this.links)
        {
            int ri = link.getIndex();
            // A locked link is only flagged here. unlockGraphLink releases it later.
            if (ri < this.lockedCount) 
            {
                Spy.exit(prof);
                // The link is locked; it is released when unlocked
                link.setActive(true);
                return;
            }
            releaseIfUnused(link, acc);
            // Let's move this to the end of master array
            this.linkCount--;
            if (ri != this.linkCount)
            {
                this.links[ri] = this.links[this.linkCount];
                this.links[ri].setIndex(ri);
                this.links[this.linkCount] = link;
                link.setIndex(this.linkCount);
            }
            link.reset();
            this.linksByKey.remove(link.getValues());
            // Wakes threads waiting in allocateLink or lockRandomGraphLink.
            this.links.notifyAll();
        }
        
        Spy.exit(prof);
    }
    
    /** Detaches a link from its end nodes, and removes the nodes that
     * have no listeners left from the graph.
     * @param link
     */
    private void releaseIfUnused(TopologyLink link, RouteAccumulator acc)
    {
        MeasurementEndpoint fx = link.getFrom();
        MeasurementEndpoint tx = link.getTo();
        
        // removeListener returns the number of remaining listeners. A node with none left is
        // removed from the graph.
        int lc = fx.removeListener(link);
        if (lc == 0)
        {
            removeGraphNode(fx, acc);
        }
        lc = tx.removeListener(link);
        if (lc == 0)
        {
            removeGraphNode(tx, acc);
        }
    }
    
    public boolean isRunning()
    {
        return this.running;
    }
    
    /** <p> Locks a randomly chosen unlocked link, waiting up to the timeout
     * for one to become available.</p>
     * Returns null at once if the timeout is not positive and no link is available.
     * 
     * @param seed Use this seed as a pointer to the samples
     * @return Link picked from array, or null
     */
    public TopologyLink lockRandomGraphLink(int seed, int timeout)
    {
        int prof = Spy.enter("lockRandomGraphLink");
        if (seed < 0)
        {
            seed = -seed;
        }
        long deadline = -1;
        Object waiter = null;
        TopologyLink tn = null;
        synchronized (this.links)
        {
            // The loop waits while no allocated link is unlocked. The deadline is fixed on the
            // first wait, so repeated wakeups do not extend it.
            while (this.lockedCount == this.linkCount)
            {
                if (timeout > 0)
                {
                    long waitingMillis = System.currentTimeMillis();
                    if (deadline < 0)
                    {
                        deadline = waitingMillis + timeout;
                    }
                    if (waitingMillis < deadline)
                    {
                        try
                        {
                            this.links.wait(deadline - waitingMillis);
                        }
                        catch (Exception ex)
                        {
                            // Do not care...
                        }
                    }
                    else // Timeout as set 
                    {
                        Spy.exit(prof);
                        return null;
                    }
                }
                else
                {
                    Spy.exit(prof);
                    return null; // Give up
                }
            }
            // Maps the seed into the unlocked range. For example, lockedCount 4, linkCount 10 and
            // seed 13 give 4 + 13 % 6 = 5.
            seed = this.lockedCount + seed % (this.linkCount-this.lockedCount); 
            tn = this.links[seed];
            // Move the link into the locked section of the array
            if (seed != this.lockedCount)
            {        
                this.links[seed]  = this.links[this.lockedCount];
                this.links[this.lockedCount] = tn;
                this.links[seed].setIndex(seed);
                this.links[this.lockedCount].setIndex(this.lockedCount);
            }
            
            this.lockedCount++;
        }
        // Node reservation happens outside the links lock.
        this.lockManager.reserveNodePair(tn.getFrom(), tn.getTo());
        Spy.exit(prof);
        return tn;
    }
    
    public void unlockGraphLink(TopologyLink nn, RouteAccumulator acc)
    {
        int prof = Spy.enter("unlockGraphLink");
        // The link must currently be locked. It is moved to the last locked slot and the locked
        // section shrinks by one.
        this.lockManager.releaseNodePair(nn.getFrom(), nn.getTo());
        synchronized (this.links)
        {
            this.lockedCount--;
            int el = nn.getIndex();
            if (el != this.lockedCount)
            {
                this.links[el]  = links[this.lockedCount];
                this.links[this.lockedCount] = nn;
                this.links[el].setIndex(el);
                this.links[this.lockedCount].setIndex(this.lockedCount);                
            }
            // A release requested while the link was locked is carried out now.
            if (nn.isActive())
            {
                releaseLink(nn, acc);
            }
            this.links.notifyAll();
        }
        Spy.exit(prof);
    }
    
    public ParticlePool getNodePool()
    {
        return nodePool;
    }

    public void setTransitionModel(TransitionFunction transitionModel)
    {
        this.transitionModel = transitionModel;
    }
    
    /** Goes through the backlog of links and processes those
     * that end more than one time step before the current time.
     * 
     * @param now Current time
     * @param acc
     */
    public void setCurrentTime(long now, RouteAccumulator acc)
    {
        int prof = Spy.enter("setCurrentTime");
        synchronized (this.links)
        {
            this.currentTime = now;
            // Example with now 10000 and timeStep 1000: the barrier is 9000. A link ending at 8000
            // is processed, but one ending at 9000 waits.
            long barrierTime = this.currentTime - this.timeStep;
            while (!recentLinks.isEmpty())
            {
                TopologyLink tl = (TopologyLink)recentLinks.getFirst();
                if (tl.getTo().getStartTime() < barrierTime)
                {
                    recentLinks.removeFirst();
                    // The link is processed before unlocking, because unlocking may release it and
                    // remove its nodes.
                    processLink(tl);
                    unlockGraphLink(tl, acc);
                }
                else
                {
                    break;
                }
            }
        }
        
        Spy.exit(prof);
    }
    
    /** Clears the pipeline by processing and unlocking all waiting links,
     * then waits until all targets have been removed.
     * 
     */
    public void flush()
    {
        // All pending links are processed whatever their time. The method then waits without a
        // timeout until removeGraphNode has emptied every target, swallowing interrupts.
        synchronized (this.links)
        {
            if ( !recentLinks.isEmpty())
            {
                RouteAccumulator acc = createTrackState();
                while (!recentLinks.isEmpty())
                {
                    TopologyLink tl = (TopologyLink)recentLinks.removeFirst();
                    processLink(tl);
                    unlockGraphLink(tl, acc);
                }
            }
        }

        synchronized (this.nodesByTarget)
        {
            while (!nodesByTarget.isEmpty())
            {            
                try
                {
                    nodesByTarget.wait();
                }
                catch (Exception ex)
                {
                }
            }
        
        }
    }
    
    /** Passes a link to the weighted handlers and fills the missing
     * slots of its end nodes.
     * 
     */
    private void processLink(TopologyLink tl)
    {
        try
        {
            // Marked bridging links skip the handlers, but their end nodes are still filled below.
            if (!tl.isMarked())
            {
                for (WeightedHandler wh : (ArrayList<WeightedHandler>)hypotheses)
                {
                    wh.handler.onResult(tl, wh.scratch, nodePool); 
                } 
            }
            
            MeasurementEndpoint from = tl.getFrom();
            MeasurementEndpoint to = tl.getTo();
            // Missing slots are filled from the emission model up to the slot count. The ready
            // flag ensures this happens only once per node.
            if (!from.isReady())
            {
                int gap = from.getSlotCount() - from.getCount();
                for (int i = 0; i < gap; i++)
                {
                    ZoneNode zn = this.nodePool.acquire();
                    emissionModel.update(zn.getZone(), from.getEndTime(), from.getStartTime());
                    this.nodePool.attach(zn,from);
                }
                // Only the start node is rescaled. Example with count 10 and smoothing 0.01: 1 /
                // 0.1 / 2 = 5.
                from.scaleSlots(1d/ ((double)from.getCount() * smoothing)/ 2d);
                from.setReady(true);
            }
            
            if (!to.isReady())
            {
                int gap = to.getSlotCount() - to.getCount();
                for (int i = 0; i < gap; i++)
                {
                    ZoneNode zn = this.nodePool.acquire();
                    emissionModel.update(zn.getZone(), to.getEndTime(), to.getStartTime());
                    this.nodePool.attach(zn,to);
                }
                to.setReady(true);
            }
        }
        catch (Exception ex)
        {
            // Exceptions are printed and swallowed, so callers still go on to unlock the link.
            ex.printStackTrace();
        }
    }
}
