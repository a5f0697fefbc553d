/*
 * Given a 3x3 matrix and segment endpoints b0 and b1, solve fills twelve entries of two reused 4x4
 * matrices from the matrix values and the endpoints. It takes x = -det(A) / det(B) as a parameter
 * along the line through b0 and b1. The resulting point is written to result only if it lies
 * within the segment's box; otherwise result is filled with NaN.
 */
package com.sellenia.routing;

import com.sellenia.math.matrix.Matrix;

import java.util.Arrays;

public class IntersectionSolver {
  private Matrix matrixA;
  private Matrix matrixB;
  
  public IntersectionSolver() {
    matrixA = new Matrix(4, 4, new double[] {
        1, 1, 1, 1, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
        Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
        Double.NaN, Double.NaN });
    matrixB = new Matrix(4, 4, new double[] {
        1, 1, 1,   0, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
        Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
        Double.NaN, Double.NaN });
  }
  
  private static final double fuzzyfactor = 1e-5;
  
  public static boolean isWithinBounds(double[] bounds0, double[] bounds1,
      double x, double y, double z) {
    if (!isInRange(bounds0, bounds1, x, 0))
      return false;
    if (!isInRange(bounds0, bounds1, y, 1))
      return false;
    if (!isInRange(bounds0, bounds1, z, 2))
      return false;
    return true;
  }
  
  private static boolean isInRange(double[] bounds0, double[] bounds1,
      double xyz, int d) {
    // Bounds may come in either order. Example: bounds 5 and 2 on x with x = 5.000005 pass, since
    // the range is [2 - 1e-5, 5 + 1e-5].
    if (bounds0[d] <= bounds1[d]) {
      if ((bounds0[d] - fuzzyfactor) <= xyz
          && xyz <= (bounds1[d] + fuzzyfactor))
        return true;
      return false;
    }
    if ((bounds1[d] - fuzzyfactor) <= xyz
        && xyz <= (bounds0[d] + fuzzyfactor))
      return true;
    return false;
  }
  
  /**
   * Each call overwrites matrixA and matrixB, so concurrent calls on one instance share them.
   * result needs at least three entries, and on failure every entry becomes NaN, not just the
   * first three.
   */
  public void solve(double[] b0, double[] b1, DoubleMatrix matrix,
      double[] result) {
    matrixA.set(0, 1, matrix.getValue(0, 0));
    matrixA.set(1, 1, matrix.getValue(1, 0));
    matrixA.set(2, 1, matrix.getValue(2, 0));
    matrixA.set(3, 1, b0[0]);
    
    matrixA.set(0, 2, matrix.getValue(0, 1));
    matrixA.set(1, 2, matrix.getValue(1, 1));
    matrixA.set(2, 2, matrix.getValue(2, 1));
    matrixA.set(3, 2, b0[1]);
    
    matrixA.set(0, 3, matrix.getValue(0, 2));
    matrixA.set(1, 3, matrix.getValue(1, 2));
    matrixA.set(2, 3, matrix.getValue(2, 2));
    matrixA.set(3, 3, b0[2]);
    
    matrixB.set(0, 1, matrix.getValue(0, 0));
    matrixB.set(1, 1, matrix.getValue(1, 0));
    matrixB.set(2, 1, matrix.getValue(2, 0));
    matrixB.set(3, 1, b0[0] - b1[0]);
    
    matrixB.set(0, 2, matrix.getValue(0, 1));
    matrixB.set(1, 2, matrix.getValue(1, 1));
    matrixB.set(2, 2, matrix.getValue(2, 1));
    matrixB.set(3, 2, b0[1] - b1[1]);
    
    matrixB.set(0, 3, matrix.getValue(0, 2));
    matrixB.set(1, 3, matrix.getValue(1, 2));
    matrixB.set(2, 3, matrix.getValue(2, 2));
    matrixB.set(3, 3, b0[2] - b1[2]);
    
    double detB = matrixB.determinant();
    
    // A near-zero det(B) would make x huge or infinite, so no point is reported.
    if (Math.abs(detB) < fuzzyfactor) {
      Arrays.fill(result, Double.NaN);
      return;
    }
    
    double x = -matrixA.determinant() / detB;
    
    // The point is b0 - (b1 - b0) * x. Because it lies on the line, passing the box test below
    // means it lies on the segment within 1e-5.
    double x_ = b0[0] - (b1[0] - b0[0]) * x;
    double y_ = b0[1] - (b1[1] - b0[1]) * x;
    double z_ = b0[2] - (b1[2] - b0[2]) * x;
    
    if (!isWithinBounds(b0, b1, x_, y_, z_)) {
      Arrays.fill(result, Double.NaN);
      return;
    }
    
    result[0] = x_;
    result[1] = y_;
    result[2] = z_;
  }
}
