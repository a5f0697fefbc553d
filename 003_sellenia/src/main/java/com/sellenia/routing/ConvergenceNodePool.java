/*
 * Pools MeasurementEndpoint nodes in circular lists headed by sentinel nodes, and keeps the active
 * list sorted so a consumer can wait for its top node to settle. A producer takes a node from
 * allocateNode and feeds observations through updateConvergence, which smooths the value and
 * slides the node along the active list. A consumer on another thread blocks in
 * blockUntilConverged until the top node passes a belief threshold or the timeout ends.
 * releaseNode returns nodes to the free list for reuse. Every list change happens in methods
 * synchronized on the pool, which is also the monitor that wait and notifyAll use.
 */
package com.sellenia.routing;

import com.sellenia.monitor.Spy;
import com.sellenia.util.StateWaiter;

/**
 * Keeps a list of MeasurementEndpoints ordered by their smoothed convergence value. <p/>
 * Provides allocate and release methods and allows a client thread to block for the largest value to
 * reach a threshold.
 */
public class ConvergenceNodePool {
    /**
     * Each of these is the sentinel head of a circular list; a list is empty when its sentinel
     * isLonely, as allocateNode checks for the free list.
     */
    private MeasurementEndpoint freeNodes = new MeasurementEndpoint( -1, -1L, -1L, 0 );
    private MeasurementEndpoint activeNodes = new MeasurementEndpoint( -1, -1L, -1L, 0 );
    private MeasurementEndpoint reservedNodes = new MeasurementEndpoint( -1, -1L, -1L, 0 );
    private MeasurementEndpoint frozenNodes = new MeasurementEndpoint( -1, -1L, -1L, 0 );

    private int childCapacity;
    private double convergenceRate = 0.96;
    private double lowBelief = 0.1;
    public StateWaiter m_stateWaiter = new StateWaiter( 0 );
    /**
     * Set by relax and cleared by every releaseNode, so the lowBelief threshold lasts only until
     * the next release.
     */
    private boolean relaxed = false;
    private boolean permissive = true;
    private boolean sortByWeight = true;

    public ConvergenceNodePool( int childCapacity ) {
        this.childCapacity = childCapacity;
    }

    public void setConvergenceRate( double convergenceRate ) {
        this.convergenceRate = convergenceRate;
    }

    public void setLowBelief( double lowBelief ) {
        this.lowBelief = lowBelief;
    }

    public void setSortByWeight( boolean sortByWeight ) {
        this.sortByWeight = sortByWeight;
    }

    /**
     * Orders nodes for the active list. With sortByWeight set, a lower type code ranks higher
     * whatever the values: a at type 1 against b at type 2 gives 1. Only equal type codes, or
     * sortByWeight off, fall through to the smoothed values, so 0.7 against 0.5 gives a positive
     * result.
     */
    public int compareNodes( MeasurementEndpoint a, MeasurementEndpoint b ) {
        if( sortByWeight ) {
            if( a.getTypeCode() < b.getTypeCode())
                return 1;
            else if( a.getTypeCode() > b.getTypeCode())
                return -1;
        }

        return Double.compare( a.getSmoothedValue(), b.getSmoothedValue() );
    }

    /**
     * Reuses the front node of the free list when there is one, resetting it with the new fields;
     * otherwise it builds a node with childCapacity. The node is linked right after the sentinel,
     * at the low end of the order, and is not compared with its neighbours until updateConvergence
     * runs.
     */
    public synchronized MeasurementEndpoint allocateNode( int typeCode, long localWallTime, long remoteNanoTime ) {
        int se = Spy.enter( "allocateGraphNode" );
        MeasurementEndpoint graphNode = null;
        if( freeNodes.isLonely() ) {
            graphNode = new MeasurementEndpoint( typeCode, localWallTime, remoteNanoTime, childCapacity );
        }
        else {
            graphNode = (MeasurementEndpoint) freeNodes.removeFront();
            graphNode.reset( typeCode, localWallTime, remoteNanoTime );
        }
        activeNodes.addFront( graphNode );
        graphNode.setReady( false );
        Spy.exit( se );
        return graphNode;
    }

    public synchronized void unfreezeNode( MeasurementEndpoint graphNode ) {
        int se = Spy.enter( "unlockFrozenGraphNode" );
        graphNode.restore();
        frozenNodes.addFront( graphNode );
        Spy.exit( se );
    }

    public synchronized void releaseNode( MeasurementEndpoint graphNode ) {
        int se = Spy.enter( "releaseGraphNode" );
        graphNode.recycle();
        freeNodes.addFront( graphNode );
        relaxed = false;
        Spy.exit( se );
    }

    /**
     * A node counts as settled when its smoothed value is strictly above belief, or above
     * lowBelief while relaxed, or whenever permissive is false. Example: a value of 0.2 against a
     * belief of 0.5 settles only in relaxed mode with lowBelief 0.1.
     */
    private boolean isSettled( MeasurementEndpoint node, double belief ) {
        return node.getSmoothedValue() > belief || ( relaxed && node.getSmoothedValue() > lowBelief ) || (!permissive);
    }

    /**
     * Blocks until there is a graph node with sufficient convergence and removes that graph node from the
     * blocking list.
     *
     * @return graph node > belief, or null if there is a timeout and no belief has converged to > belief.
     */
    public synchronized MeasurementEndpoint blockUntilConverged( double belief, int msTimeout ) {
        int se = Spy.enter( "blockUntilConvergedNodeAvailable" );
        // The sentinel's previous node is the top of the ascending order, because
        // updateConvergence walks forward past every lower node. An empty list yields the sentinel
        // itself, which the loop treats as not ready.
        MeasurementEndpoint graphNode = (MeasurementEndpoint) activeNodes.getPrev();
        // A timeout of zero or less returns null on the first pass unless the top node is already
        // settled; a settled top node is returned without any wait.
        long earliestUnblock = System.currentTimeMillis() + msTimeout;

        while( graphNode == activeNodes || !isSettled( graphNode, belief )) {
            long currentTime = System.currentTimeMillis();
            if( currentTime >= earliestUnblock ) {
                Spy.exit( se );
                return null;
            }
            try {
                // Woken by notifyAll from updateConvergence or relax, or by the timeout. Interrupts are
                // swallowed, and the loop recomputes the remaining time.
                wait( earliestUnblock - currentTime );
            }
            catch( Exception x ) {
            }
            graphNode = (MeasurementEndpoint) activeNodes.getPrev();
        }
        graphNode.markDeleted();
        reservedNodes.addBack( graphNode );

        Spy.exit( se );
        return graphNode;
    }

    /**
     * Smooths the observation into the node, then shifts the node by linear search to keep the
     * order. Example with sortByWeight off: A 0.2, N 0.5, B 0.6, C 0.8. N rises to 0.7, passes B,
     * stops at C and is linked before it, giving A, B, N, C.
     */
    public synchronized void updateConvergence( MeasurementEndpoint node, double newObservation ) {
        int settings = Spy.enter( "updateConvergence" );
        if( node.isDeleted() ) {
            Spy.exit( settings );

            return;
        }

        try {
            double lastHead = node.getSmoothedValue();
            double newHead = node.smooth( newObservation, convergenceRate );
            double newConvergence = newHead - lastHead;

            int movement = 0;

            if( newConvergence > 0.0 ) {  // node moves forward
                MeasurementEndpoint move = (MeasurementEndpoint) node.getNext();
                int se = Spy.enter( "Move forward in convergence order" );

                while( move != activeNodes && compareNodes( node, move ) > 0 ) {
                    if( movement == 0 ) {
                        // The node is unlinked only once a move is certain, so a node already in
                        // order stays where it is.
                        node.disconnect();
                    }
                    ++movement;
                    move = (MeasurementEndpoint) move.getNext();
                }

                if( movement > 0 ) {
                    move.addBack( node );
                }

                Spy.exit( se );

                // Only a rise can lift a node to the top or past a threshold, so waiters are woken
                // here and not on a fall.
                notifyAll();
            }
            else if( newConvergence < 0.0 ) {  // node moves backward
                MeasurementEndpoint move = (MeasurementEndpoint) node.getPrev();
                int se = Spy.enter( "Move backward in convergence order" );

                while( move != activeNodes && compareNodes( move, node ) > 0 ) {
                    if( movement == 0 ) {
                        node.disconnect();
                    }
                    --movement;
                    move = (MeasurementEndpoint) move.getPrev();
                }
                if( movement < 0 ) {
                    move.addFront( node );
                }
                Spy.exit( se );
            }
        }
        catch( Exception x ) {
            x.printStackTrace();
        }
        Spy.exit( settings );
    }

    public synchronized void relax() {
        relaxed = true;
        notifyAll();
    }

    /**
     * Acquires the start node and then the end node without locking the pool; the result is always
     * true.
     */
    public boolean reserveNodePair( MeasurementEndpoint startNode, MeasurementEndpoint endNode ) {
        startNode.acquire();
        endNode.acquire();
        return true;
    }

    public void releaseNodePair( MeasurementEndpoint startNode, MeasurementEndpoint endNode ) {
        startNode.release();
        endNode.release();
    }
}
