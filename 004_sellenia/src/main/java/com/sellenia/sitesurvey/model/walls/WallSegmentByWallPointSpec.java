/*
 * Matches a wall segment when either endpoint equals the given wall point. This is the same test
 * WallSegment.hasPoint makes.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.commons.specification.Specification;

public class WallSegmentByWallPointSpec implements Specification<WallSegment> {
    /*
     * Fields
     */
    private final WallPoint wallPoint;

    /*
     * Constructors
     */
    public WallSegmentByWallPointSpec(WallPoint wallPoint) {
        this.wallPoint = wallPoint;
    }

    /*
     * Specification
     */
    @Override
    public boolean matches(WallSegment t) {
        return t.getP1().equals(wallPoint) || t.getP2().equals(wallPoint);
    }

}
