/*
 * Immutable row and column pair usable as a hash key and in sorted collections. Equality and hash
 * use both fields, order is by row and then by column, so (1,5) sorts before (2,0), and toString
 * gives "row@column".
 */
package com.sellenia.routing;

public class IntPair2 implements Comparable {
    
    public final int row;
    public final int column;
    
    public IntPair2(int row, int column) {
        this.row = row;
        this.column = column;
    }
    
    @Override
    public boolean equals(Object other) {

        if (!(other instanceof IntPair2)) {
            return false;
        }

        final IntPair2 otherIP = (IntPair2) other;
        return row == otherIP.row && column == otherIP.column;
    }
    
    @Override
    public int hashCode() {
        // Example: (2,3) hashes to 31*2+3 = 65.
        return 31 * row + column;
    }
    
	@Override
	public int compareTo(Object other) {
		
		final IntPair2 otherIP = (IntPair2)other;
		if (row != otherIP.row) {
			return row - otherIP.row;
		} else {
			return column - otherIP.column;
		}
	}
	
	@Override
	public String toString() {
		return row + "@" + column;
	}
}
