/*
 * Writes a DiscreteTopology as text to streams taken from a PrintStreamPool, one line per point
 * with x, negated y and 0 separated by tabs. For each slot, writePolygons sends outlines to a poly
 * stream and context values to a context stream. writeLink sends links between points of the same
 * index to map streams split by link direction.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;

public class TopologyDumper {

	public static void writeTopology(DiscreteTopology topology, PrintStreamPool pool) {
		for (int i = 0; i < topology.getSlotCount(); i++) {
			Slot slot = topology.getSlot(i);
			writePolygons(slot, pool);

			SlotLink[] links = slot.getLinks();
			for (int j = 0; j < links.length; j++) {
				writeLink(slot, links[j].slot, pool);
			}
		}
	}

	public static void writeLink(Slot source, Slot target, PrintStreamPool pool) {
		TaggedMapPoint sourcePoint = source.getMapPoint();
		TaggedMapPoint targetPoint = target.getMapPoint();
		// Links between points of different index are not written.
		if (sourcePoint.index != targetPoint.index) {
			return;
		}
		// The direction comes from the IDs: source 5 to target 9 on index 3 goes to stream map3f,
		// and the reverse link goes to map3b.
		int char1 = source.getID() < target.getID() ? 'f' : 'b';

		PrintStream stream = pool.getOutput("map" + sourcePoint.index + ("" + (char)char1));
		if (!Double.isNaN(sourcePoint.getX()) && !Double.isNaN(sourcePoint.getY()))
			stream.println(sourcePoint.getX() + "\t" + (-sourcePoint.getY()) + "\t0");
		if (!Double.isNaN(targetPoint.getX()) && !Double.isNaN(targetPoint.getY()))
			stream.println(targetPoint.getX() + "\t" + (-targetPoint.getY()) + "\t0");
		// Two empty lines end every link segment, including one whose points were both skipped as
		// NaN.
		stream.println();
		stream.println();
	}

	public static void writePolygons(Slot source, PrintStreamPool pool) {
		TaggedMapPoint mappoint = source.getMapPoint();
		PrintStream stream = pool.getOutput("poly" + mappoint.index);
		Point[][] polygons = source.getPolygons();
		long[] contexts = source.getContexts();
		stream.println("# long mapID=" + source.getMapPoint().getMapId());
		if (polygons != null) {
			for (int i = 0; i < polygons.length; i++) {
				Point[] polygon = polygons[i];
				// A null polygon, or one with two points or fewer, is replaced by the slot's own
				// point.
				if (polygon == null || polygon.length <= 2) {
					stream.println(mappoint.getX() + "\t" + (-mappoint.getY())
                            + "\t0");
				} else {
					PrintStream stream2 = pool.getOutput("context" + mappoint.getMapId());
					// The loop runs one step past the last vertex so the first point repeats; four
					// vertices print k = 0, 1, 2, 3, 0.
					for (int j = 0; j <= polygon.length; j++) {
						// wraps around to close the polygon
						int k = j % polygon.length;
						if (!Double.isNaN(polygon[k].getX()) && !Double.isNaN(polygon[k].getY()))
							stream.println(polygon[k].getX() + "\t" + (-polygon[k].getY()) + "\t0");
						// With exactly one non-negative context, the same line is written on every
						// pass, for example five times for four vertices. In that line y follows a
						// literal minus sign.
						if (contexts.length == 1 && contexts[0] >= 0) {
							stream2.println("" + source.getMapPoint().getX() + " -"
                                    + source.getMapPoint().getY() + " "
                                    + contexts[0]);
						}
					}
					stream.println();
				}
			}
		}
	}
}
