/*
 * Holds error vectors ordered from highest quality down, both as a sorted copy of the input and as
 * groups built by CollectionUtils.group with the same descending comparator. proportionOfQuality
 * walks those groups to find what share of all vectors meets a given quality level.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ErrorVectorsSortedByQuality {
    private final List<ErrorVector> errorVectors;
    private final List<List<ErrorVector>> errorVectorGroups;

    public ErrorVectorsSortedByQuality(List<ErrorVector> errorVectors) {
        this.errorVectorGroups = CollectionUtils.group(errorVectors, createDescendingQualityComparator());

        this.errorVectors = new ArrayList<ErrorVector>(errorVectors);
        Collections.sort(this.errorVectors, createDescendingQualityComparator());
    }

    private static Comparator<ErrorVector> createDescendingQualityComparator() {
        return new Comparator<ErrorVector>() {
            public int compare(ErrorVector o1, ErrorVector o2) {
                return -o1.getQualityValue().compareTo(o2.getQualityValue());
            }
        };
    }

    public int size() {
        return errorVectors.size();
    }

    /**
     * Adds up group sizes until it reaches the first group whose quality fails the requested one,
     * so it relies on groups coming best first. With groups of 3, 2 and 5 where only the first two
     * satisfy, it returns 5 / 10 = 0.5; with no groups it returns 0.
     */
    public double proportionOfQuality(QualityValue quality) {
        if (errorVectorGroups.isEmpty()) {
            return 0;
        }
        int errorVectorCount = 0;
        for (List<ErrorVector> each : errorVectorGroups) {
            QualityValue eachQualityValue = each.get(0).getQualityValue();
            if (!eachQualityValue.satisfiesQuality(quality)) {
                break;
            }
            errorVectorCount += each.size();
        }
        return (double) errorVectorCount / size();
    }
    
    public List<List<ErrorVector>> getErrorVectorGroups() {
        return errorVectorGroups;
    }
}
