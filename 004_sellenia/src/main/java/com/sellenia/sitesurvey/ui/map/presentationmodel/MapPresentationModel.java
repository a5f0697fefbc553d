/*
 * Bridges the selected survey map and the screen. A Transform maps model points to presentation
 * points and back, and the selected Map creates positions and decides which ones it contains. Any
 * update from the map selection or from the transform is passed on to this model's own listeners,
 * so views need to listen only here. Conversions to presentation use transform.transform, and
 * conversions to the model use inverseTransform. The distance helpers first convert every position
 * to presentation coordinates, so their results are in screen units.
 */
package com.sellenia.sitesurvey.ui.map.presentationmodel;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class MapPresentationModel {

    private final ActiveMapSelection mapSelection;
    
    private final Transform transform;
    
    /**
     * Listeners are called in the order they were added. A listener that adds or removes a
     * listener inside stateUpdated makes the for-each loop in fireStateUpdated throw
     * ConcurrentModificationException.
     */
    private List<UpdateListener> listenerList = new ArrayList<UpdateListener>();
        
    public MapPresentationModel(ActiveMapSelection mapSelection, Transform transform) {
        this.mapSelection = mapSelection;
        this.transform = transform;
        
        // Both subscriptions are made in the constructor, so a change of the selected map or of
        // the transform reaches every listener of this model with no further wiring.
        this.mapSelection.addSelectionUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                fireStateUpdated();
            }
        });
        this.transform.addListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                fireStateUpdated();
            }
        });
        
    }
    
    /**
     * Creates position in current map's scale. The point is in presentation
     * coordinates.
     * 
     * @return new position
     */
    public Position createPosition(double x, double y) {
        return createPosition(new Point<Double>(x, y));
    }
    
    /**
     * Creates position in current map's scale. The point is in presentation
     * coordinates.
     * 
     * @param point
     * @return new position
     */
    public Position createPosition(Point<Double> point) {
        // Goes from presentation to model through the inverse transform, then lets the selected
        // map build the position, so the result depends on which map is selected when this is
        // called.
        return mapSelection.getSelectedObject().createPosition(convertToModel(point));
    }
    
    /**
     * 
     * @param point in presentation coordinates
     * @return the point in real-world coordinates
     */
    public Point<Double> convertToModel(Point<Double> point) {
        return transform.inverseTransform(point);
    }
    
    public Map getMap() {
        return mapSelection.getSelectedObject();
    }
    
    /**
     * Converts model position to a presentation vector.
     */
    public Vector2D convertToPresentationVector(Position position) {
        // Maps the position's model point forward through the transform and returns the
        // presentation point as a vector.
        return transform.transform(position.getPoint()).toVector();
    }
    
    public Point<Double> convertToPresentationPoint(Point<Double> point) {
        return getTransform().transform(point);
    }
    
    public java.awt.geom.Point2D convertToPresentation(Point<Double> point) {
        return transform.transform(point).toAwtPoint();
    }
    
    public java.awt.geom.Point2D convertToPresentation(Position position) {
        return convertToPresentation(position.getPoint());
    }
    
    /**
     * Visibility comes from the selected map's own bounds check, not from what is on screen; the
     * transform is not used.
     */
    public boolean isVisible(Position position) {
        return getMap().includes(position);
    }
    
    public boolean isVisible(Area area) {
        return getMap().includes(area);
    }
    
    protected void fireStateUpdated() {
        for (UpdateListener listener : listenerList) {
            listener.stateUpdated();
        }
    }
    
    public void addUpdateListener(UpdateListener listener) {
        listenerList.add(listener);
    }
    
    public void removeUpdateListener(UpdateListener listener) {
        listenerList.remove(listener);
    }
    
    public Transform getTransform() {
        return transform;
    }
    
    /**
     * Hands the tolerance and the transform to Position.isWithinDistance; this class does no
     * distance arithmetic itself.
     */
    public boolean areWithinDistance(
            Position p1, Position p2, double giveInPresentationCoordinates) {
        return p1.isWithinDistance(
                p2, giveInPresentationCoordinates, transform);
    }
    
    public ActiveMapSelection getActiveMapSelection() {
        return mapSelection;
    }
    
    /**
     * ptSegDist measures to the segment, not to the infinite line. For an edge from (0,0) to
     * (10,0) and a point at (15,0), all in presentation units, the result is 5, while the distance
     * to the line would be 0.
     */
    public double distanceInPresentationUnits(
            Position position, Position edgeStart, Position edgeEnd) {
        
        java.awt.geom.Point2D p =
                convertToPresentation(position);
        java.awt.geom.Point2D p1 =
                convertToPresentation(edgeStart);
        java.awt.geom.Point2D p2 =
                convertToPresentation(edgeEnd);
        Line2D.Double l = new Line2D.Double(p1, p2);
        return l.ptSegDist(p);
    }
    
    /**
     * Straight-line distance on screen: positions that map to (0,0) and (3,4) give 5, whatever
     * their distance in the model.
     */
    public double presentationDistance(Position p1, Position p2) {
        java.awt.geom.Point2D pres1 = convertToPresentation(p1);
        java.awt.geom.Point2D pres2 = convertToPresentation(p2);
        return pres1.distance(pres2);
    }
    
}
