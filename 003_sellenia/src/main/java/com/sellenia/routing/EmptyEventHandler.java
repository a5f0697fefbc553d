/*
 * Topology handler whose handle method ignores both arguments and does nothing.
 */
package com.sellenia.routing;

final class EmptyEventHandler implements TopologyHandler {

    @Override
    public void handle(LengthSource lengthSource, TopologyResult lookup) {
    }

}
