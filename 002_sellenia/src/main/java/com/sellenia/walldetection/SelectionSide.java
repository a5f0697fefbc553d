/*
 * Side a requirement comparison picked; EQUAL covers counts within tolerance, and NONE means no
 * usable value.
 */
package com.sellenia.walldetection;

enum SelectionSide {
    EQUAL, FIRST, SECOND, NONE;

    public boolean isFirst() {
        return FIRST.equals(this);
    }

    public boolean isEqual() {
        return EQUAL.equals(this);
    }
}
