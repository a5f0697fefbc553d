/*
 * Maps a transmitter id to a quantity id and lists all quantity ids.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

public interface QuantityIdProvider
{
	
	public QuantityID getQuantityId(long transmitterId);
	
	public QuantityID[] getQuantityIds();
	
}
