package com.sellenia.positioning.quantity.imp;

import com.sellenia.positioning.quantity.QuantityIDSet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/** Quantity id set backed by an id array and a membership table indexed by id number.
 */
public class QuantityIDSetImp implements QuantityIDSet {

	private int[] qidArr;
	private boolean[]	included;
	

	/**
	 * Example: {3, 7} gives a membership table of length 8 with only 3 and 7 marked. An empty set
	 * gives a table of length 1 with nothing marked. A negative id throws while the table is
	 * filled.
	 */
	public QuantityIDSetImp(Set<Integer> qidSet) {
		int maxQID = 0;
		int i = 0;
		qidArr = new int[qidSet.size()];
		for (Iterator<Integer> it = qidSet.iterator(); it.hasNext();) {
			int qid = it.next().intValue();
			maxQID = Math.max(qid, maxQID);
			qidArr[i++] = qid;
		}
		
		included = new boolean[maxQID+1];
		Arrays.fill(included, false);
		for (int j = 0; j < qidArr.length; ++j) {
			included[qidArr[j]] = true;
		}
	}
	

    /** Does the set contain quantity id with just this number?
	 */
    @Override
    public boolean contains(int qid) {
    	// Ids beyond the table return false. A negative qid throws.
    	return (qid < included.length ? (included[qid]) : (false));
    }


	/** Returns the id number at the given index.
	 */
	@Override
	public int get(int idx) {
		// The order follows the iteration order of the set given to the constructor.
		return qidArr[idx];
	}


	@Override
	public int size() {
		return qidArr.length;
	}


	public void debugPrint() {
		System.err.print("QuantityIDSetImp:in sisalto on seuraava: ");
		for (int i = 0; i < qidArr.length; ++i) {
			System.err.print(qidArr[i] + " ");
		}
		System.err.println();
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("QidSet:");
		for (int i = 0; i < qidArr.length; ++i) {
			buf.append(" " + qidArr[i]);
		}
		buf.append(", active:");
		for (int i = 0; i < included.length; ++i) {
			if (contains(i)) {
				buf.append(" " + i);
			}
		}
		return buf.toString();
	}

}
