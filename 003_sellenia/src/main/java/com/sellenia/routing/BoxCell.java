/*
 * Models a box as two 2D extents, rangeA over (x, y) and rangeB over (y, z), so a point is inside
 * only when its y lies in both. The constructor precomputes six 3x3 matrices, one per face, each
 * holding three points on that face's plane. solveBoundary hands each matrix, with a point and
 * direction, to the solve method of the EdgeIndices state. It keeps a solved point only if it
 * falls inside that face's extent, and returns at most the first two points kept.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

public class BoxCell {

    /**
     * rangeA bounds (x, y); rangeB bounds (y, z), so its own x getters stand for the point's y and
     * its y getters for the point's z.
     */
    final Extent rangeA;
    final Extent rangeB;
    final Extent combined;
    /**
     * Each matrix holds three points, one per row, that share one coordinate and so fix one face
     * plane: basis1 and basis2 at z equal to rangeB's min and max y, basis3 and basis4 at y equal
     * to rangeA's min and max y, basis5 and basis6 at x equal to rangeA's min and max x.
     */
    private final DoubleMatrix basis1;
    private final DoubleMatrix basis2;
    private final DoubleMatrix basis3;
    private final DoubleMatrix basis4;
    private final DoubleMatrix basis5;
    private final DoubleMatrix basis6;

    /**
     * rangeA and rangeB are assigned first because centerPoint, edgeMidpoint and sidePoint read
     * them while the matrices are built. Example: rangeA x 0..4, y 0..2 and rangeB z 1..3 give
     * basis1 rows (0,0,1), (4,0,1) and (2,1,1).
     */
    public BoxCell(Extent set1, Extent set2) {
        this.rangeA = set1;
        this.rangeB = set2;
        // combined spans x from rangeA and z from rangeB; it bounds hits on the two y faces.
        this.combined = new Extent(set1.getMinX(), set1.getMaxX(), set2.getMinY(), set2.getMaxY(), true);
        Point p1 = new Point(0, 0, 0);
        double [][] pt = new double[3][3]; 
        pt[0][0] = set1.getMinX();
        pt[0][1] = set1.getMinY();
        pt[0][2] = set2.getMinY();
        pt[1][0] = set1.getMaxX();    
        pt[1][1] = set1.getMinY();
        pt[1][2] = set2.getMinY();
        p1 = centerPoint(true);
        pt[2][0] = p1.getX(); pt[2][1] = p1.getY(); pt[2][2] = p1.getZ();    
        basis1  = new DoubleMatrix(pt);
        double [][] pt2 = new double[3][3]; 
        pt2[0][0] = set1.getMinX();
        pt2[0][1] = set1.getMinY();    
        pt2[0][2] = set2.getMaxY();
        pt2[1][0] = set1.getMaxX();    
        pt2[1][1] = set1.getMinY();    
        pt2[1][2] = set2.getMaxY(); 
        p1 = centerPoint(false);
        pt2[2][0] = p1.getX(); pt2[2][1] = p1.getY(); pt2[2][2] = p1.getZ();    
        basis2 = new DoubleMatrix(pt2);
        double pt3[][] = new double[3][3]; 
        pt3[0][0] = set1.getMinX();
        pt3[0][1] = set1.getMinY();    
        pt3[0][2] = set2.getMinX();
        pt3[1][0] = set1.getMaxX();    
        pt3[1][1] = set1.getMinY();    
        pt3[1][2] = set2.getMinX();    
        p1 = edgeMidpoint(true);
        pt3[2][0] = p1.getX(); pt3[2][1] = p1.getY(); pt3[2][2] = p1.getZ();   
        basis3 = new DoubleMatrix(pt3);
        double pt4[][] = new double[3][3]; 
        pt4[0][0] = set1.getMinX();
        pt4[0][1] = set1.getMaxY();    
        pt4[0][2] = set2.getMinX();
        pt4[1][0] = set1.getMaxX();        
        pt4[1][1] = set1.getMaxY();    
        pt4[1][2] = set2.getMinX(); 
        p1 = edgeMidpoint(false);        
        pt4[2][0] = p1.getX(); pt4[2][1] = p1.getY(); pt4[2][2] = p1.getZ();    
        basis4 = new DoubleMatrix(pt4); 
        double pt5[][]= new double[3][3]; 
        pt5[0][0] = set1.getMinX();
        pt5[0][1] = set1.getMinY();    
        pt5[0][2] = set2.getMinX();
        pt5[1][0] = set1.getMinX();    
        pt5[1][1] = set1.getMinY();    
        pt5[1][2] = set2.getMaxX();
        p1 = sidePoint(true);        
        pt5[2][0] = p1.getX(); pt5[2][1] = p1.getY(); pt5[2][2] = p1.getZ();    
        basis5 = new DoubleMatrix(pt5);
        double pt6[][]= new double[3][3]; 
        pt6[0][0] = set1.getMaxX();
        pt6[0][1] = set1.getMinY();    
        pt6[0][2] = set2.getMinX();
        pt6[1][0] = set1.getMaxX();    
        pt6[1][1] = set1.getMinY();    
        pt6[1][2] = set2.getMaxX();
        p1 = sidePoint(false);        
        pt6[2][0] = p1.getX(); pt6[2][1] = p1.getY(); pt6[2][2] = p1.getZ();          
        basis6 = new DoubleMatrix(pt6);
    }

    /**
     * Centre of rangeA's (x, y) rectangle, placed at z equal to rangeB's min y when leftSide is
     * true and at its max y otherwise; with the example above this gives (2, 1, 1) or (2, 1, 3).
     */
    public Point centerPoint(boolean leftSide) {
        double x = (rangeA.getMinX() + (rangeA.getMaxX())) /2;
        double y = (rangeA.getMinY() + (rangeA.getMaxY())) /2;
        if (leftSide) {
            return new Point(x, y, rangeB.getMinY());
        }
        else {
            return new Point(x, y, rangeB.getMaxY());
        }
    }

    /**
     * Returns an empty array when state is null or not an EdgeIndices, because the solver and the
     * index pairs come from that state. solvedPoint is reused for every face, so accepted hits are
     * copied out by updateSolution. The result has zero, one or two rows of (x, y, z), in the
     * order the faces are tested.
     */
    public double[][] solveBoundary(double x, double y, double z, double vx, double vy, double vz, SealedMarker state) {
        if (state == null || !(state instanceof EdgeIndices)) {
            return new double[0][0];
        }
        EdgeIndices states = (EdgeIndices) state;
        double[] endpoint = new double[] { x, y, z };
        double[] direction = new double[] { vx, vy, vz };
        double[] solvedPoint = new double[3];
        // segment:
        double[] solution1 = new double[] { Double.NaN, Double.NaN, Double.NaN };
        double[] solution2 = new double[] { Double.NaN, Double.NaN, Double.NaN };
        // test top surface:
        states.edgeData.solve(endpoint, direction, basis1, solvedPoint);
        updateSolution(solvedPoint, solution1, solution2, rangeA, states.edgeA);
        // test bottom surface:
        states.edgeData.solve(endpoint, direction, basis2, solvedPoint);
        updateSolution(solvedPoint, solution1, solution2, rangeA, states.edgeA);
        // test sides:
        states.edgeData.solve(endpoint, direction, basis3, solvedPoint);
        updateSolution(solvedPoint, solution1, solution2, combined, states.edgeC);
        states.edgeData.solve(endpoint, direction, basis4, solvedPoint);
        updateSolution(solvedPoint, solution1, solution2, combined, states.edgeC);
        // basis6 is tested before basis5; only the first two accepted hits are kept, so this order
        // decides which points survive when more faces report one.
        states.edgeData.solve(endpoint, direction, basis6, solvedPoint);
        updateSolution(solvedPoint, solution1, solution2, rangeB, states.edgeB);
  
        states.edgeData.solve(endpoint, direction, basis5, solvedPoint);
        updateSolution(solvedPoint, solution1, solution2, rangeB, states.edgeB);
        
        if (solution1 != null && Double.isNaN(solution1[0])) {
            if (solution2 == null || Double.isNaN(solution2[0])) {
                solution1 = null;
            }
            else {
                // shift
                solution1 = solution2;
                solution2 = null;
            }
        }
        if (solution2 != null && Double.isNaN(solution2[0])) {
            solution2 = null;
        }
        if (solution1 == null) {
            return new double[0][0];
        }
        if (solution2 == null) {
            return new double[][] {solution1};
        }
        return new double[][] {solution1, solution2};
    }

    /**
     * Fills solution1 first, and fills solution2 only once solution1 holds a point; any later hit
     * is dropped. indices picks which two coordinates of the solved point are checked against set,
     * with inclusive bounds. A null point, a NaN first coordinate or a null set adds nothing.
     */
    private void updateSolution(double[] solvedPoint, double[] solution1, double[] solution2, Extent set, int[] indices) {
        if (solvedPoint != null && !(Double.isNaN(solvedPoint[0]))) {
            if (set == null) {
                return;
            }
            if (Double.isNaN(solution1[0])) {
                if (set.contains(solvedPoint[indices[0]], solvedPoint[indices[1]])) {
                    solution1[0] = solvedPoint[0];
                    solution1[1] = solvedPoint[1];
                    solution1[2] = solvedPoint[2];
                }
            }
            else if (Double.isNaN(solution2[0])) {
                if (set.contains(solvedPoint[indices[0]], solvedPoint[indices[1]])) {
                    solution2[0] = solvedPoint[0];
                    solution2[1] = solvedPoint[1];
                    solution2[2] = solvedPoint[2];
                }
            }
        }
    }
    
    public Point sidePoint(boolean leftSide) {
        double y = (rangeB.getMinX() + rangeB.getMaxX()) / 2;
        double z = (rangeB.getMinY() + rangeB.getMaxY()) / 2;
        
        if (leftSide) {
            return new Point(rangeA.getMinX(), y, z);
        }
        else {
            return new Point(rangeA.getMaxX(), y, z);
        }
    }

    /**
     * Example: x 0..4 and z 1..3 give x 2 and z 2, so bottomSide with rangeA min y 0 yields (2, 0,
     * 2).
     */
    public Point edgeMidpoint(boolean bottomSide) {
        double x = (rangeA.getMinX() + (rangeA.getMaxX())) /2;
        double z = (rangeB.getMinY() + (rangeB.getMaxY())) /2;

        if (bottomSide) {
            return new Point(x, rangeA.getMinY(), z);
        }
        else {
            return new Point(x, rangeA.getMaxY(), z);
        }
    }
    
    /**
     * Each extent is the union of the matching extents, and the constructor rebuilds all six face
     * matrices for the grown bounds.
     */
    public BoxCell merge(BoxCell state) {
        Extent set1 = this.rangeA.union(state.getRangeA());
        Extent set2 = this.rangeB.union(state.getRangeB());
        return new BoxCell(set1, set2);    
    }

    public Extent getRangeA() {
        return rangeA;
    }
    
    public Extent getRangeB() {
        return rangeB;
    }

    /**
     * y must fall within both rangeA's y span and rangeB's x span; bounds are inclusive, so points
     * on a face count as inside.
     */
    public boolean contains(double x, double y, double z) {
        if (!rangeA.contains(x, y)) {
            return false;
        }
        if (!rangeB.contains(y, z)) {
            return false;
        }
        return true;
    }

    public static SealedMarker createDefaultState() {
        return new EdgeIndices();
    }
}
