/*
 * A GridValueSink whose setValue discards every value, usable wherever a sink is required but no
 * output is wanted.
 */
package com.sellenia.coverage;

final class NullVisualizationListener implements GridValueSink
{

    @Override
    public void setValue(int x, int y, double value, double factor)
    {
    }

}
