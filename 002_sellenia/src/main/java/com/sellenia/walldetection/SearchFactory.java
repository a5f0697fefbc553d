package com.sellenia.walldetection;

/**
 * Interface for the graph search algorithm used to solve each
 * connectivity problem.
 *
 */
public interface SearchFactory
{
    /**
     * Creates a search state structure that contains buffers for
     * running a specific graph search.
     *
     * @param request Search constraints to use.
     * @return Search state structure.
     */
    public SearchResult createState(final SearchRequest request);

    /**
     * Solves a particular graph search.
     *
     * @param state Buffers allocated to run the search.
     * @return True if more than one component found, false if the
     *         component is fully connected according to the provided
     *         search constraints.
     */
    public boolean solve(final SearchResult state);
}
