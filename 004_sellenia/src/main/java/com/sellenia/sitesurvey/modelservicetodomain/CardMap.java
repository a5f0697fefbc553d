/*
 * Lookup of scanning cards by id that copies the given map, so later changes to the caller's map
 * do not affect it. Unknown ids are answered with the shared unknown-card instance instead of
 * null.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CardMap {

	private final Map<Long,Card> cardsById;
	
	public CardMap(Map<Long, Card> cardsById) {
		this.cardsById = new HashMap<>(cardsById);
	}

	public CardMap() {
		this(emptyMap());
	}

	public Card get(long id) {
		if (!cardsById.containsKey(id)) {
			return UnknownCard.INSTANCE;
		}
		return cardsById.get(id);
	}

	public int size() {
		return cardsById.size();
	}
	
	/*
	 * Typed empty map for the delegating constructor.
	 */
	private static Map<Long, Card> emptyMap() {
		return Collections.emptyMap();
	}
}
