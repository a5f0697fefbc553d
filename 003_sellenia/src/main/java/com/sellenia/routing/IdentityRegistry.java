package com.sellenia.routing;

/**
 * Ties long ids to Quantity objects. bindId reuses an existing id instead of allocating a new one.
 */
public interface IdentityRegistry {
    /**
     * Allocates an id for an object.
     * 
     * @param obj
     * @return the allocated id
     */
    long allocateId(AccumulatingValue obj);

    /**
     * Register an old ID to a new object.
     * 
     * @param oldId
     * @param obj
     */
    void bindId(long oldId, AccumulatingValue obj);

    /**
     * Unregister an object previously registered with this id.
     * 
     * @param id
     * @param obj
     */
    void unbindId(long id, AccumulatingValue obj);
}
