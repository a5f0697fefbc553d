/*
 * Compares two objects only by shape and size, not by content: both must be null or both non-null,
 * and arrays, iterables and iterators must appear on both sides with the same element count.
 * compare(String, ...) dispatches on the left object's type to one size check per kind. Each check
 * throws ComparisonException tagged with the given name on a mismatch. Objects of any other type
 * pass without a check.
 */
package com.sellenia.modelservice.testing;

import java.util.Iterator;
import java.util.Set;

public class CountingComparator implements ObjectComparator
{

    @Override
    @SuppressWarnings("unchecked")
    public void compare(Object left, Object right) throws ComparisonException
    {
        
        // Delegates with an empty name, so any exception carries an empty tag.
        compare("", left, right);
        
    }

    @Override
    @SuppressWarnings("unchecked")
    public void compare(String name, Object left, Object right) throws ComparisonException
    {
        if ((left == null) && (right == null)) { return; }
        
        if (left == null) { throw new ComparisonException (name, "left object is null"); }
        
        if (right == null) { throw new ComparisonException(name, "right object is null"); }
        
        // The order of these branches decides which check runs; an object that matches none of
        // them is accepted without any comparison.
        if (left instanceof Object[])
        {
            if (!(right instanceof Object[])) { throw new ComparisonException(name, "right object is not an array"); }
            handleArrays(name, (Object[])left, (Object[])right);
            return;
        }
        else if (left instanceof Iterable)
        {
            if (!(right instanceof Iterable)) { throw new ComparisonException(name, "right object is not an iterable"); }
            handleIterables(name, (Iterable)left, (Iterable)right);
            return;
        }
        else if (left instanceof Iterator)
        {
            if (!(right instanceof Iterator)) { throw new ComparisonException(name, "right object is not an iterator"); }
            handleIterator(name, (Iterator)left, (Iterator)right);
            return;
        }
        else if (left instanceof Set)
        {
            handleSet(name, (Set)left, (Set)right);
            return;
        }
        
        
        
    }

    private void handleSet(String name, Set left, Set right)
        throws ComparisonException
    {
        if (left.size() != right.size()) { throw new ComparisonException(name, "wrong sizes. Left: " 
                                                                         + left.size() + " Right: " + right.size()); }
 
    }

    /**
     * Counts by draining both iterators, so they are exhausted afterwards and cannot be reused by
     * the caller; for example, 3 left and 2 right elements give "wrong sizes. Left: 3 Right: 2".
     */
    private void handleIterator(String name, Iterator leftIterator, Iterator rightIterator)
        throws ComparisonException
    {
        int leftSize = 0;
        while (leftIterator.hasNext())
        {
            leftIterator.next();
            leftSize += 1;
        }

        int rightSize = 0;
        while (rightIterator.hasNext())
        {
            rightIterator.next();
            rightSize += 1;
        }

        if (leftSize != rightSize) { throw new ComparisonException(name,
                                                                   "wrong sizes. Left: " + leftSize + " Right: " + rightSize); }
    }

    private void handleIterables(String name, Iterable leftIterable, Iterable righttIterable)
        throws ComparisonException
    {
        // Each iterable supplies a fresh iterator, so only those new iterators are consumed by the
        // count.
        handleIterator(name, leftIterable.iterator(), righttIterable.iterator());
    }

    private void handleArrays(String name, Object[] left, Object[] right)
        throws ComparisonException
    {
        // Only lengths are compared and element values are never examined, so two arrays of equal
        // length always pass.
        if (left.length != right.length) { throw new ComparisonException(name,
                                                                         "Different item counts. Left: " + left.length + " Right: "
                                                                             + right.length); }
    }



}
