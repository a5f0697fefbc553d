package com.sellenia.routing;

/**
 * Wrapper for generic value generators which allows them to be cached in a
 * table.
 */
public class CachedLookupAdapter extends RoundedTable {
    private ValueEvidenceSetup setup;

    public CachedLookupAdapter(ValueEvidenceSetup setup) {
        this.setup = setup;
        this.reset();
    }

    /**
     * @see RoundedTable#computeValue(int)
     */
    @Override
    protected double computeValue(int k) {
        return this.setup.evidenceAt(k);
    }

    /**
     * @see RoundedTable#getMaxIndex()
     */
    @Override
    protected int getMaxIndex() {
        return this.setup.getMaxLevel();
    }

    /**
     * @see RoundedTable#getMinIndex()
     */
    @Override
    protected int getMinIndex() {
        return this.setup.getMinLevel();
    }
}
