package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.io.PrintStream;

/**
 * Debug dump of a path found between two slots: one tab-separated line per path step with the
 * step index, the slot id, its map point and the distance share from the path start.
 */
class SlotPrinter implements SlotPairVisitor {

    final AbstractRouteManager owner;
    final PrintStream output;

    SlotPrinter(AbstractRouteManager owner, PrintStream output) {
        this.owner = owner;
        this.output = output;
    }

    @Override
    public void visit(int index, Slot fromSlot, Slot toSlot, double value) {
        MapPoint point = fromSlot.getMapPoint();
        output.println(index + "\t" + fromSlot.getID() + "\t" + owner.mapPointToString(point) + "\t" + value);
    }
}
