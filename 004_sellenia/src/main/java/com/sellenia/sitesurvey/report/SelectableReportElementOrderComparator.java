/*
 * Orders report elements by ascending orderNumber. Null entries go before every non-null one, and
 * two nulls compare as equal.
 */
package com.sellenia.sitesurvey.report;

import java.util.Comparator;

public class SelectableReportElementOrderComparator implements Comparator<SelectableReportElement> {

    @Override
    public int compare(SelectableReportElement s1, SelectableReportElement s2) {
        boolean firstIsNull = s1 == null;
        boolean secondIsNull = s2 == null;
        if (firstIsNull && secondIsNull) {
            return 0;
        }
        if (firstIsNull) {
            return -1;
        }
        if (secondIsNull) {
            return 1;
        }
        // Integer.compareTo avoids the overflow that subtracting the two numbers could cause. For
        // example, order 2 against order 5 gives a negative result.
        return new Integer(s1.orderNumber()).compareTo(new Integer(s2.orderNumber()));
    }
}
