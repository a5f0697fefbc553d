package com.sellenia.routing;

/**
 * A range of columns on one row: the row and the first and last column.
 */
class RowSpan {

    int row;
    int from;
    int to;

    RowSpan(int row, int from, int to) {
        set(row, from, to);
    }

    void set(int row, int from, int to) {
        this.row = row;
        this.from = from;
        this.to = to;
    }

    public String toString() {
        return row + "@" + from + ".." + to;
    }
}
