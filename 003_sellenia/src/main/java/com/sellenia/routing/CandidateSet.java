/*
 * Records which contexts have been visited and the latest time reference seen, with every
 * structure sized by the context total the analyzer reports at construction. The constructor
 * allocates four zero-default lookups for mean, variance, minimum and maximum, a Marker for
 * visits, a TopScores and a pending list. reset clears all of them and returns the empty flag and
 * the time to their starting values. Calls to mark drive isExhausted, getLastTime and the
 * marked-count queries.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.positioning.derivative.event.context.ContextEventManager;
import com.sellenia.util.collections.TopScores;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks visited contexts and their statistics.
 *
 */
public class CandidateSet implements ContextState {

    // Fields --------------------------------------------------------

    /**
     * Per-context lookups, defaulting to zero.
     **/
    DoubleLookup meanLookup;
    DoubleLookup varianceLookup;
    DoubleLookup minLookup;
    DoubleLookup maxLookup;
    
    /**
     * Marks visited contexts.
     */
    private Marker visited;

    TopScores topScores;
    List pending;

    private boolean empty;
    private long lastTime;

    // Constructors --------------------------------------------------

    public CandidateSet (ContextEventManager parentManager,
            ContextEventAnalyzer providerLink) {

        // Create infrastucture to track recent time, position
        // and history.
        int totalContexts = providerLink.getContextTotal();
        // All four lookups, the Marker and TopScores get their capacity from the same context
        // total.
        meanLookup     = new DoubleLookup(totalContexts);
        varianceLookup = new DoubleLookup(totalContexts);
        minLookup      = new DoubleLookup(totalContexts);
        maxLookup      = new DoubleLookup(totalContexts);
        meanLookup.setDefaultValue(0);
        varianceLookup.setDefaultValue(0);
        minLookup.setDefaultValue(0);
        maxLookup.setDefaultValue(0);

        visited = new Marker(totalContexts);
        topScores = new TopScores(totalContexts);
        pending = new ArrayList();
        empty = true;

        // -1 means nothing has been marked yet; the first mark with a reference of -1 or more
        // replaces it through Math.max.
        lastTime = -1;
    }

    // Methods -------------------------------------------------------

    public void reset() {

        // Empty infrastucture to track recent time, position
        // and history.
        meanLookup.clear();
        varianceLookup.clear();
        minLookup.clear();
        maxLookup.clear();

        visited.clear();
        pending.clear();
        topScores.reset();

        empty = true;
        lastTime = -1;
    }

    public boolean isExhausted() {

        // True before any mark and after reset, because empty is set in the constructor and reset
        // and cleared only by mark; otherwise the Marker's own count decides.
        return (empty || ((visited != null) && (visited.getMarkedCount() == 0)));
    }

    /**
     * Marks a visited context and records the latest time.
     */
    public void mark (int diagonalIndex, long reference) {

        visited.setMark(diagonalIndex);
        empty = false;
        // Keeps the maximum, so out-of-order calls never move it back: mark(3, 100) followed by
        // mark(5, 90) leaves 100.
        lastTime = Math.max(lastTime, reference);
    }

    /**
     * Obtains the latest time marked.
     */
    public long getLastTime() {
        return lastTime;
    }

    public int getMarkedCount() {
        return visited.getMarkedCount();
    }

    public int getMarked (int ordinalPosition) {
        return visited.getMarked(ordinalPosition);
    }
}
