/*
 * Indexed access to quantities: each index has a quantity id, a source index and an active flag.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

public interface QuantitySource {
    QuantityID getQuantityId( int index );

    int getSourceIndex( int index );

    int count();

    boolean isActive( int index );
}
