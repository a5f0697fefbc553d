/*
 * Collects the points that EdgePath2D sampling hands over and stores each as an IDPoint with a
 * fresh id from the shared IdManager.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;
import com.sellenia.util.id.IdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Collects sampled points as IDPoints with ids from the given IdManager
 */
class SamplePointCollector implements BiConsumer {
    /**
     * getPoints returns this list itself, so callers see points added later.
     */
    private List<IDPoint> points = new ArrayList<>();
    private IdManager idManager;

    public SamplePointCollector(IdManager idManager) {
        this.idManager = idManager;
    }
    
    public void collect(Point2D point, Edge2D edge) {
        IDPoint idPoint = new IDPoint(point, idManager.createId());
        points.add(idPoint);
    }

    public List<IDPoint> getPoints() {
        return points;
    }

    /**
     * The raw BiConsumer lets an instance go where a BiConsumer of Point2D and Edge2D is expected;
     * each edge is received but not kept.
     */
    @Override
    public void accept(Object t, Object u) {
        collect((Point2D) t, (Edge2D)u);
    }

}
