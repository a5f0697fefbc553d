/*
 * Hands out positioning modules looked up by a string name.
 */
package com.sellenia.positioning.model.topology;

public interface PositioningComponentProvider {

    String NAME = "PositioningComponentProvider";

    Object getModule(String name);

}
