/*
 * Model source whose getModel returns a new RailLocation on every call.
 */
package com.sellenia.routing;

public class GenericRouteFactory implements ModelSource {

    @Override
    public PathNode getModel() {
        return new RailLocation();
    }
}
