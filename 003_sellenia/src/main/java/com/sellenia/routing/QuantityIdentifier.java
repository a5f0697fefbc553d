/*
 * Wraps an int ID as a QuantityID whose equality and hash depend only on that number, so it equals
 * any QuantityID implementation reporting the same ID.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;

public class QuantityIdentifier implements QuantityID {
    private int idNumber;

    public QuantityIdentifier(int idNumber) {
        this.idNumber = idNumber;
    }

    @Override
    public int getIdNumber() {
        return this.idNumber;
    }

    @Override
    public int hashCode() {
        return this.idNumber;
    }

    @Override
    public boolean equals(Object other) {
        if(other instanceof QuantityID) {
            return this.idNumber == ((QuantityID)other).getIdNumber();
        } else {
            return false;
        }
    }

    public int compareTo(Object other) {
        // The sign of the difference orders by ID, e.g. 3 against 7 gives −4.
        return this.idNumber - ((QuantityID)other).getIdNumber();
    }

    @Override
    public String toString() {
        return "Q" + this.idNumber;
    }
}
