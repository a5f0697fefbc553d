/*
 * Contract for comparing two objects and throwing ComparisonException on a mismatch; the name
 * labels the compared member.
 */
package com.sellenia.modelservice.testing;

public interface ObjectComparator
{
    public void compare (Object left, Object right) throws ComparisonException;

    public void compare(String name, Object left, Object right) throws ComparisonException;
}
