/*
 * Wraps another component factory and fills gaps in its route. Between consecutive points in
 * different slots, it asks the path finder for the slot path and inserts a point for each
 * intermediate slot, spreading their timestamps evenly. initComponents must run first, since it
 * stores the path finder and forwards setup to the delegate. getSettings wraps the delegate's
 * output, and createComponents unwraps it before calling the delegate.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
Injects interpolated route points along the slot path between consecutive points of the delegate
*/
public class RouteInterpolator implements PositioningComponentFactory {

    PositioningComponentFactory delegate;

    boolean active;
    private ComponentSetup pathFinder;
    private SlotNeighborhood context;
    private DiscreteTopology topology;

    public RouteInterpolator(PositioningComponentFactory delegate) {
        this.delegate = delegate;
        this.active = false;
    }

    /**
    Initialize the component
    */
    @Override
    public void initComponents(PositioningComponentProvider components, ComponentSetup pathFinder, SlotNeighborhood context) {

        this.pathFinder = pathFinder;
        this.context = context;

        delegate.initComponents(components, pathFinder, context);

        topology = (DiscreteTopology) components.getModule("DiscreteTopology");
    }

    /**
    Returns the route points of the delegate with interpolated points added between points in different slots
    */
    @Override
    public List createComponents(RouteScanQueue input, ComponentOutput output) {

        // The output must be the WrappedListener built by getSettings; any other type fails this
        // cast.
        WrappedListener proxy = (WrappedListener) output;

        List points = delegate.createComponents(input, proxy.delegate);

        List result = new ArrayList();

        // Starting from the input's own point lets a gap before the delegate's first point be
        // filled as well.
        RoutePoint previous = input.getPoint();

        if (points != null) {

            //inject points between consecutive points
            for (Iterator iter = points.iterator(); iter.hasNext();) {

                RoutePoint point = (RoutePoint) iter.next();

                //are the points in the same slot
                if ((previous != null) && (point != null) && (previous.getSlotId() != point.getSlotId())) {

                    SlotPath path = pathFinder.findSlot(previous.getSlotId(), point.getSlotId(), true);

                    // A two-slot path holds only the two endpoints, so there is nothing to insert.
                    if (path.size() > 2) {

                        //at least one slot in between....
                        Iterator slots = path.iterator();
                        long startTime = previous.timestamp;
                        // Example: timestamps 1000 and 1400 with a four-slot path give a gap of
                        // 400/3 ≈ 133, so the two middle slots get 1133 and 1266.
                        double interpolationGap = (double) (point.timestamp - startTime) / (double) (path.size() - 1);

                        for (int j = 0; slots.hasNext(); ++j) {

                            Slot currentSlot = (Slot) slots.next();

                            // Skips the starting slot and, through hasNext, the final slot, which
                            // the delegate's own point covers.
                            if (currentSlot.getID() != previous.getSlotId() && slots.hasNext()) {
                                result.add(new RoutePoint(startTime + (long) (j * interpolationGap), currentSlot.getID(), currentSlot.getMapPoint()));
                            }
                        }
                    }
                }

                result.add(point);

                previous = point;
            }
        }

        return result;
    }

    @Override
    public ComponentOutput getSettings() {
        return new WrappedListener(this, delegate.getSettings());
    }
}
