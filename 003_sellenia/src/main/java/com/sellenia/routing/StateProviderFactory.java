/*
 * Each getModel call returns a new RouteNodeState as the model.
 */
package com.sellenia.routing;

public class StateProviderFactory implements ModelSource
{
    @Override
    public PathNode getModel()
    {
        return new RouteNodeState();
    }
}
