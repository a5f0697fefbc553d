/*
 * Specification that matches positionals lying on a given map whose point falls inside a
 * rectangle. The static factory builds one from two corner positions on the same map. matches then
 * checks the map first and the point second.
 */
package com.sellenia.sitesurvey.position;

import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

public class WithinRectangle<T extends Positional> implements Specification<T> {

    private final Map map;
    private Rectangle<Double> rectangle;
	
    public WithinRectangle(Map map, Rectangle<Double> rectangle) {
        this.map = map;
        this.rectangle = rectangle;
    }
	
    /**
     * Null corners, or corners on different maps, are rejected with IllegalArgumentException. The
     * two points become opposite corners of the rectangle; for example, (1,4) and (3,2) span x 1
     * to 3 and y 2 to 4.
     */
    public static <T extends Positional> WithinRectangle<T> createWithinRectangle(Position p1, Position p2) {
        if (p1 == null) {
            throw new IllegalArgumentException("p1 null");
        }
        if (p2 == null) {
            throw new IllegalArgumentException("p2 null");
        }
        if (!p1.hasSameMap(p2)) {
            throw new IllegalArgumentException("p1 and p2 have different maps");
        }
        return new WithinRectangle<T>(
            p1.getMap(),
            Rectangle.createFromDiagonal(
                    p1.getPoint(),p2.getPoint()));
    }
    @Override
    public boolean matches(T t) {
        // The map is checked first so that equal coordinates on another map do not match.
        if (! map.includes(t.getPosition())) {
            return false;
        }
        return rectangle.includes(t.getPosition().getPoint());
    }
    @Override
    public int hashCode() {
        return 0; 
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Classes are compared exactly, so an instance of a subclass never equals a
        // WithinRectangle.
        if (! obj.getClass().equals(getClass())) {
            return false;
        }
        WithinRectangle that = (WithinRectangle) obj;
        return that.map.equals(map)
            && that.rectangle.equals(rectangle);
    }
	
}
