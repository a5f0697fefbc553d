package com.sellenia.modelservice;

/**
 * An area obstacle on a map (e.g. a shelf block or a lift shaft) that attenuates signals passing
 * through it, made of one material. Its vertical extent is given as heights above the floor in
 * metres; NaN means unknown, i.e. floor to ceiling.
 */
public class AttenuationArea {

    private final long id;
    private final MapPolygon area;
    private final long materialId;
    private final double lowerEdgeHeightFromFloorM;
    private final double upperEdgeHeightFromFloorM;

    public AttenuationArea(long id, MapPolygon area, long materialId) {
        this(id, area, materialId, Double.NaN, Double.NaN);
    }

    public AttenuationArea(long id, MapPolygon area, long materialId, double lowerEdgeHeightFromFloorM,
            double upperEdgeHeightFromFloorM) {
        this.id = id;
        this.area = area;
        this.materialId = materialId;
        this.lowerEdgeHeightFromFloorM = lowerEdgeHeightFromFloorM;
        this.upperEdgeHeightFromFloorM = upperEdgeHeightFromFloorM;
    }

    public long getID() {
        return id;
    }

    /**
     * The outline, in map pixels, on its map.
     */
    public MapPolygon getArea() {
        return area;
    }

    public long getMaterialID() {
        return materialId;
    }

    public double getLowerEdgeHeightFromFloorM() {
        return lowerEdgeHeightFromFloorM;
    }

    public double getUpperEdgeHeightFromFloorM() {
        return upperEdgeHeightFromFloorM;
    }

    @Override
    public String toString() {
        return "AREA(" + id + ";" + materialId + ";" + area + ";" + lowerEdgeHeightFromFloorM + ";"
            + upperEdgeHeightFromFloorM + ")";
    }
}
