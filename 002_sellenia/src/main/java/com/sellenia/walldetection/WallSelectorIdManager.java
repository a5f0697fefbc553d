/*
 * Adapts a SequenceCounter to IdManager: new ids come from nextInt and the last reserved one from
 * lastInt.
 */
package com.sellenia.walldetection;

import com.sellenia.util.id.IdManager;

class WallSelectorIdManager implements IdManager {
	final SequenceCounter model; 
	final WallSelector selector;

	WallSelectorIdManager(WallSelector selector,  SequenceCounter source) {
		super();
		this.selector=selector;
		this.model = source;
	};
	
	
	@Override
	public int createId() {
		return model.nextInt();
	}

	public int getLastReservedId() {
		return model.lastInt();
	};
}
