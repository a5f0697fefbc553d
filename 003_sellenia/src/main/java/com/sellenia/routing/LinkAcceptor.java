/*
 * Predicate that accepts or rejects a link between two zone nodes for an owning endpoint.
 */
package com.sellenia.routing;

public interface LinkAcceptor {
    public boolean accept(MeasurementEndpoint owner, ZoneNode end, ZoneNode start);
}
