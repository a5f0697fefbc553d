package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

/**Mutual quantities are fixed identifiers starting always from (-100), they will always have
 * negative numbers. Range is determined by {@link DefaultQuantityService#mutualQuantityCount}.
 */
class MutualQuantitySupportImpl implements QuantitySource
{
    final DefaultQuantityService owner;
    MutualQuantitySupportImpl(DefaultQuantityService service)
    {
        owner = service;
    }
    @Override
    public int count()
    {
        return owner.mutualQuantityCount;
    }
    @Override
    public QuantityID getQuantityId(int index)
    {
        // index runs from 0 to count() - 1.
        return owner.mutualQuantityIds[index];
    }
    @Override
    public int getSourceIndex(int quantity)
    {
        // Reverses the id numbering: -100 gives 0 and -119 gives 19.
        return -100 - quantity;
    }
    
    @Override
    public boolean isActive(int quantityId)
    {
        // Covers -100 down to -100 - count + 1, which is -119 with 20 ids.
        return quantityId <= -100 && quantityId > -100 - owner.mutualQuantityCount;
    }
}
