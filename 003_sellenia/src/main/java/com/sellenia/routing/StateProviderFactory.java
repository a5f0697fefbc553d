package com.sellenia.routing;

public class StateProviderFactory implements ModelSource
{
    @Override
    public BlockEntry getModel()
    {
        // A new RouteNodeState on every call; nothing is cached.
        return new RouteNodeState();
    }
}
