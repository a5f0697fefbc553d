/*
 * Immutable wall record between two link points, with a width, a material id and optional lower
 * and upper edge heights above the floor. Walls built without edge heights store NaN for both,
 * which stands for unknown.
 */
package com.sellenia.modelservice;

public class Wall {

    private final long id;
    private final long structureLinkPoint1Id;
    private final long structureLinkPoint2Id;
    private final double width;
    private final long materialId;
    private final double lowerEdgeHeightFromFloorM;
    private final double upperEdgeHeightFromFloorM;

    /**
     * Delegates with NaN for both edge heights, so the wall counts as reaching from floor to
     * ceiling.
     */
    public Wall(long id, long linkPoint1Id, long linkPoint2Id, double width, long materialId) {
        this(id, linkPoint1Id, linkPoint2Id, width, materialId, Double.NaN, Double.NaN);
    }

    /**
     * A wall that does not span the whole storey: its lower and upper edge as heights above the
     * floor in metres. NaN means unknown (floor, respectively ceiling).
     */
    public Wall(long id, long linkPoint1Id, long linkPoint2Id, double width, long materialId,
            double lowerEdgeHeightFromFloorM, double upperEdgeHeightFromFloorM) {
        this.id = id;
        this.structureLinkPoint1Id = linkPoint1Id;
        this.structureLinkPoint2Id = linkPoint2Id;
        this.width = width;
        this.materialId = materialId;
        // Both heights are stored as given; the code does not check that the lower edge lies below
        // the upper one.
        this.lowerEdgeHeightFromFloorM = lowerEdgeHeightFromFloorM;
        this.upperEdgeHeightFromFloorM = upperEdgeHeightFromFloorM;
    }

    public long getID() {
        return this.id;
    }

    public long getLinkPoint1ID() {
        return this.structureLinkPoint1Id;
    }

    public long getLinkPoint2ID() {
        return this.structureLinkPoint2Id;
    }

    public long getWallMaterialID() {
        return this.materialId;
    }

    public double getWidth() {
        return this.width;
    }

    public double getLowerEdgeHeightFromFloorM() {
        return this.lowerEdgeHeightFromFloorM;
    }

    public double getUpperEdgeHeightFromFloorM() {
        return this.upperEdgeHeightFromFloorM;
    }

    @Override
    public String toString() {
        // The edge heights are left out of the string, so two walls differing only in height print
        // the same.
        return "WALL" + "(" + this.id + ";" + this.width + ";" + this.materialId + ";" + this.structureLinkPoint1Id
                + ";" + this.structureLinkPoint2Id + ")";
    }
}
