/*
 * Collects error vectors and answers length statistics over them: total, average, maximum and the
 * length at a given proportion. Sorting by length is lazy: add clears the sorted flag and the
 * order-dependent queries sort on first use, so a run of queries between adds sorts only once.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.sitesurvey.ui.errorvector.ErrorVector;
import com.sellenia.survey.physics.Length;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ErrorVectorsSortedByLength {
    private List<ErrorVector> errorVectors = new ArrayList<ErrorVector>();
    private boolean sorted = false;
    
    public void add(ErrorVector errorVector) {
        errorVectors.add(errorVector);
        sorted = false;
    }

    private List<ErrorVector> getSortedErrorVectors() {
        if (sorted == false) {
            Collections.sort(errorVectors, createLengthComparator());
            sorted = true;
        }
        return errorVectors;
    }

    public Length totalLength() {
        Length result = Length.metres(0.0);
        for (ErrorVector each : errorVectors) {
            result = result.plus(each.getLength());
        }
        return result;
    }

    public Length averageLength() {
        return totalLength().divideBy(errorVectors.size());
    }

    public Length maxLength() {
        List<ErrorVector> sortedErrorVectors = getSortedErrorVectors();
        if (sortedErrorVectors.isEmpty()) {
            return Length.ZERO;
        }
        return sortedErrorVectors.get(sortedErrorVectors.size() - 1).getLength();
    }

    /**
     * Picks the element at floor(proportion × size) in ascending length order: 0.9 over 4 vectors
     * gives index 3, the longest, and 0.5 over 10 gives index 5.
     */
    public Length byProportion(double proportion) {
        List<ErrorVector> sortedErrorVectors = getSortedErrorVectors();
        int indexOfProportion = (int)(proportion * sortedErrorVectors.size());
        return sortedErrorVectors.get(indexOfProportion).getLength();
    }

    private static Comparator<ErrorVector> createLengthComparator() {
        return new Comparator<ErrorVector>() {
            public int compare(ErrorVector o1, ErrorVector o2) {
                return o1.getLength().compareTo(o2.getLength());
            }
        };
    }

    /**
     * Returns double, so a caller dividing it by an int count gets a fractional result.
     */
    public double size() {
        return errorVectors.size();
    }
}
