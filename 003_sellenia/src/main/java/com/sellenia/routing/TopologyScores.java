/*
 * Tracks which map indices are marked and the largest id given with a mark. It also owns four
 * DoubleLookup tables, a TopScores ranking and an entry list, all sized to the model's map count
 * at construction. reset restores the constructed state, so one instance can serve many rounds.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.util.collections.TopScores;

import java.util.ArrayList;
import java.util.List;

public class TopologyScores implements ContextMarker {

	DoubleLookup scoresA;
	DoubleLookup scoresB;
	DoubleLookup scoresC;
	DoubleLookup scoresD;
	private Marker markedIndices;
	TopScores topScores;

	List entries;
	
	public TopologyScores(MapStateAnalyzer model) {
		int capacity= model.getMapCount();
		
		this.scoresA= new DoubleLookup( capacity );
		this.scoresB= new DoubleLookup( capacity );
		this.scoresC= new DoubleLookup( capacity );
		this.scoresD= new DoubleLookup( capacity );
		this.scoresA.setDefaultValue( 0.0 );
		this.scoresB.setDefaultValue( 0.0 );
		this.scoresC.setDefaultValue( 0.0 );
		this.scoresD.setDefaultValue( 0.0 );		

		this.markedIndices= new Marker(capacity );
		
		this.topScores= new TopScores(capacity);

		this.entries= new ArrayList();
		this.isEmpty= true;
		this.latestId = -1L;
	}
	
	private boolean isEmpty;
	
	public void reset() {	
		this.scoresA.clear();
		this.scoresB.clear();
		this.scoresC.clear();
		this.scoresD.clear();
		this.markedIndices.clear();
		this.entries.clear();
		this.topScores.reset();
		this.isEmpty= true;
		this.latestId = -1L;
	}

	public boolean hasNoMarks() {
		// && binds tighter than ||, so this is true when nothing was marked since construction or
		// reset, or when the marker currently holds zero marks.
		return this.isEmpty || this.markedIndices != null && this.markedIndices.getMarkedCount() == 0;
	}

	public void markIndex(int index, long id) {
		this.markedIndices.setMark( index);
		this.isEmpty= false;
		// latestId only grows: marks with ids 5 then 3 leave it at 5, and it returns to -1 only
		// through reset.
		this.latestId = Math.max( this.latestId, id );
	}

	private long latestId;
	public long getLatestId() {
		return this.latestId;
	}
	
	public int getMarkedCount() {
		return this.markedIndices.getMarkedCount();
	}

	public int getMarkedAt(int index) {
		return this.markedIndices.getMarked( index );
	}
}
