package com.sellenia.math.matrix;

/**
 * A dense matrix of doubles.
 */
public class Matrix {

    private final int rows;
    private final int columns;
    private final double[] values;

    public Matrix(int rows, int columns) {
        this(rows, columns, new double[rows * columns]);
    }

    /** @param values the entries row by row. */
    public Matrix(int rows, int columns, double[] values) {
        if (values.length != rows * columns) {
            throw new IllegalArgumentException(rows + "x" + columns + " matrix needs " + rows * columns + " values");
        }
        this.rows = rows;
        this.columns = columns;
        this.values = values.clone();
    }

    public int getColumns() {
        return columns;
    }

    public double getValue(int row, int column) {
        return values[row * columns + column];
    }

    public void set(int row, int column, double value) {
        values[row * columns + column] = value;
    }

    public Matrix multiply(Matrix other) {
        if (columns != other.rows) {
            throw new IllegalArgumentException("Cannot multiply " + rows + "x" + columns + " by " + other.rows + "x" + other.columns);
        }
        Matrix result = new Matrix(rows, other.columns);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < other.columns; j++) {
                double s = 0;
                for (int k = 0; k < columns; k++) {
                    s += getValue(i, k) * other.getValue(k, j);
                }
                result.set(i, j, s);
            }
        }
        return result;
    }

    /** @return the determinant, by Gaussian elimination with partial pivoting. */
    public double determinant() {
        requireSquare();
        double[][] a = toArray();
        double det = 1;
        for (int col = 0; col < rows; col++) {
            int pivot = pivotRow(a, col);
            if (a[pivot][col] == 0) {
                return 0;
            }
            if (pivot != col) {
                double[] t = a[pivot];
                a[pivot] = a[col];
                a[col] = t;
                det = -det;
            }
            det *= a[col][col];
            for (int r = col + 1; r < rows; r++) {
                double f = a[r][col] / a[col][col];
                for (int c = col; c < rows; c++) {
                    a[r][c] -= f * a[col][c];
                }
            }
        }
        return det;
    }

    /**
     * @return the inverse, by Gauss-Jordan elimination.
     * @throws ArithmeticException if the matrix is singular.
     */
    public Matrix inverse() {
        requireSquare();
        int n = rows;
        double[][] a = toArray();
        double[][] inv = new double[n][n];
        for (int i = 0; i < n; i++) {
            inv[i][i] = 1;
        }
        for (int col = 0; col < n; col++) {
            int pivot = pivotRow(a, col);
            if (a[pivot][col] == 0) {
                throw new ArithmeticException("Matrix is singular");
            }
            double[] t = a[pivot]; a[pivot] = a[col]; a[col] = t;
            t = inv[pivot]; inv[pivot] = inv[col]; inv[col] = t;
            double p = a[col][col];
            for (int c = 0; c < n; c++) {
                a[col][c] /= p;
                inv[col][c] /= p;
            }
            for (int r = 0; r < n; r++) {
                if (r != col && a[r][col] != 0) {
                    double f = a[r][col];
                    for (int c = 0; c < n; c++) {
                        a[r][c] -= f * a[col][c];
                        inv[r][c] -= f * inv[col][c];
                    }
                }
            }
        }
        Matrix result = new Matrix(n, n);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                result.set(i, j, inv[i][j]);
            }
        }
        return result;
    }

    private int pivotRow(double[][] a, int col) {
        int pivot = col;
        for (int r = col + 1; r < rows; r++) {
            if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                pivot = r;
            }
        }
        return pivot;
    }

    private double[][] toArray() {
        double[][] a = new double[rows][columns];
        for (int i = 0; i < rows; i++) {
            System.arraycopy(values, i * columns, a[i], 0, columns);
        }
        return a;
    }

    private void requireSquare() {
        if (rows != columns) {
            throw new IllegalStateException("Not a square matrix: " + rows + "x" + columns);
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            text.append(i == 0 ? "[" : " ");
            for (int j = 0; j < columns; j++) {
                text.append(j == 0 ? "" : ", ").append(getValue(i, j));
            }
            text.append(i == rows - 1 ? "]" : "\n");
        }
        return text.toString();
    }
}
