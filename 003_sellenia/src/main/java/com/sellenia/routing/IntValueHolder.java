/*
 * Holds one int as an AccumulatingValue; combine replaces the value with the other holder's value
 * instead of adding it.
 */
package com.sellenia.routing;

public class IntValueHolder extends AccumulatingValue
{
    int value;

    public void setValue(int value)
    {
        this.value = value;
    }

    public int getValue3()
    {
        return value;
    }

    @Override
    public void combine(AccumulatingValue another)
    {
        value = ((IntValueHolder) another).getValue3();
    }
}
