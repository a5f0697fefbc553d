/*
 * Divides a source area into square cells, clips them against a base polygon and turns each cell
 * touching the polygon into a numbered slot. buildSlots must run first, since it fills the cells
 * matrix and slots array that every lookup reads. Afterwards points in source units map to cells
 * by dividing by cellSize, nearestCell adds clamping and a neighbour search, and accumulateWeights
 * spreads a point over up to four cells.
 */
package com.sellenia.routing;

import com.sellenia.geometry.ColoredPoint;
import com.sellenia.geometry.Geometry;
import com.sellenia.geometry.ModifiablePolygon;
import com.sellenia.geometry.util.IdentityPointFactory;
import com.sellenia.geometry.util.PolygonIntersectionCalculator;
import com.sellenia.geometry.util.PolygonUtils;
import com.sellenia.modelservice.Point;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SlotGrid {

	/**
	 * Edge length in source units, floor(100 * sqrt(scale)); for scale 4 it is 200, so halfCell is
	 * 100.
	 */
	final int cellSize;
	final int halfCell;

	int offsetX;
	int offsetY;

	int maxX;
	int maxY;
	final double scale;
	IdentityPointFactory pointFactory = null;

	SlotInfo source;
	SlotImpl[][] cells;
	Slot[] slots;

	SlotGrid(SlotInfo source, IdentityPointFactory pointFactory) {
		this.pointFactory = pointFactory;
		this.source = source;
		scale = source.getScale();
		this.cellSize = (int) Math.floor(100.0 * Math.sqrt(source.getScale()));
		halfCell = cellSize / 2;
		offsetX = 0;
		offsetY = 0;
		maxX = source.getWidth();
		maxY = source.getHeight();
	}

	int buildSlots(PolygonIntersectionCalculator calculator, double scale,
			int startId) {

		int width = source.getWidth();
		int height = source.getHeight();

		// numX and numY round up: width 450 with cellSize 200 gives 2, and the remainder 50 adds a
		// third, partial column.
		int numX = (width / cellSize);
		int numY = (height / cellSize);

		// Converts source units to map units using the scale parameter, which here shadows the
		// field; corners land at origin + units * scale / 100.
		double cm = scale / 100.0;
		double originX = source.getTopology().getX();
		double originY = source.getTopology().getY();

		if (width % cellSize != 0) {
			numX++;
		}

		if (height % cellSize != 0) {
			numY++;
		}

		boolean[][] coveredCells = new boolean[numX][numY];
		boolean[][] pointCells = new boolean[numX + 1][numY + 1];
		boolean[][] edgeCells = new boolean[numX][numY];

		Point[][] mapPoints = new Point[numX + 1][numY + 1];
		ColoredPoint[][] pointMatrix = new ColoredPoint[numX + 1][numY + 1];

		ArrayList list = new ArrayList();

		for (int x = 0; x < numX; x++) {
			Arrays.fill(coveredCells[x], false);
			Arrays.fill(edgeCells[x], false);
		}

		ColoredPoint pAB = null;
		ColoredPoint pCD = null;

		com.sellenia.geometry.Edge edgeX = new com.sellenia.geometry.Edge(pAB, pCD);

		for (int x = 0; x <= numX; x++) {
			for (int y = 0; y <= numY; y++) {

				int rx = x * cellSize;
				int ry = y * cellSize;

				double cmX = originX + rx * cm;
				double cmY = originY + ry * cm;

				pointMatrix[x][y] = pointFactory.createColoredPoint(cmX, cmY);
				mapPoints[x][y] = new Point(cmX, cmY);

				boolean isInside = calculator.getBasePolygon().includes(
						pointMatrix[x][y]);

				pointCells[x][y] = isInside;

				// A corner inside the polygon marks all four cells that share it; markCell drops
				// neighbours that fall off the grid at x or y = 0 or at the far edge.
				if (isInside) {
					markCell(x, y, coveredCells);
					markCell(x - 1, y, coveredCells);
					markCell(x, y - 1, coveredCells);
					markCell(x - 1, y - 1, coveredCells);

				}

				// mark cells whose edges cross the base polygon boundary

				if (x > 0 && y > 0) {
					// The horizontal edge ending at this corner lies between cells (x-1, y-1) and
					// (x-1, y); the vertical one lies between (x-1, y-1) and (x, y-1).
					edgeX = new com.sellenia.geometry.Edge(pointMatrix[x - 1][y],
							pointMatrix[x][y]);
					if (calculator.getBasePolygon().intersectionPoint(edgeX) != null) {
						markCell(x - 1, y - 1, edgeCells);
						markCell(x - 1, y, edgeCells);
					}

					com.sellenia.geometry.Edge edgeY = new com.sellenia.geometry.Edge(
							pointMatrix[x][y - 1], pointMatrix[x][y]);
					if (calculator.getBasePolygon().intersectionPoint(edgeY) != null) {
						markCell(x - 1, y - 1, edgeCells);
						markCell(x, y - 1, edgeCells);
					}
				}
			}
		}

		// A cell stays null when it neither holds a corner inside the polygon nor is crossed by
		// its boundary.
		cells = new SlotImpl[numX][numY];

		for (int x = 0; x < numX; x++)
			for (int y = 0; y < numY; y++) {

				if (coveredCells[x][y] || edgeCells[x][y]) {
					int rx = x * cellSize + cellSize / 2;
					int ry = y * cellSize + cellSize / 2;
					TaggedMapPoint topo = source.getTopologyAt(rx, ry);
					ModifiablePolygon mp = new ModifiablePolygon();
					mp.addPoint(pointMatrix[x][y]);
					mp.addPoint(pointMatrix[x + 1][y]);
					mp.addPoint(pointMatrix[x + 1][y + 1]);
					mp.addPoint(pointMatrix[x][y + 1]);
					mp.complete();
					// point is inside, if all points are set
					if (coveredCells[x][y] && !edgeCells[x][y]) {
						// Whole cell: its four corners form the only polygon and its area is the
						// scale field, not a clipped measure.
						Point[][] points = new Point[1][4];

						points[0][0] = mapPoints[x][y];
						points[0][1] = mapPoints[x + 1][y];
						points[0][2] = mapPoints[x + 1][y + 1];
						points[0][3] = mapPoints[x][y + 1];

						cells[x][y] = new SlotImpl(startId++, topo);
						cells[x][y].setZoneLocation(new ZoneLocation(source
								.getSize(), rx, ry));
						cells[x][y].setContexts(source.getBits(rx, ry));

						cells[x][y].setArea(this.scale);

						cells[x][y].setPolygons(points);
						list.add(cells[x][y]);
					} else {
						PolygonIntersectionCalculator mpc = calculator;

						// Cells on the boundary keep only their overlap with the base polygon; if
						// the overlap is null or empty no slot is created.
						List intersection = mpc.calculateIntersection(mp
								.getPolygon());
						if (intersection != null && !intersection.isEmpty()) {
							Point[][] points = new Point[intersection.size()][];
							Area area = new Area();
							int i = 0;

							com.sellenia.geometry.Point point = null;
							double max = 0;
							double tArea = 0.0;

							for (Iterator it = intersection.iterator(); it
									.hasNext();) {
								com.sellenia.geometry.Polygon p = (com.sellenia.geometry.Polygon) it
										.next();

								double area2 = PolygonUtils.getArea(p);
								// The largest piece that has a mass point supplies the slot's
								// position; for pieces of area 3 and 5 the second wins.
								if (area2 > max) {
									com.sellenia.geometry.Point m = PolygonUtils
											.getMassPoint(p);
									if (m != null) {
										max = area2;
										point = m;
									}
								}

								tArea += area2;
								points[i] = new Point[p.getPoints().size() - 1];

								Iterator pit = p.getPoints().iterator();

								for (int n = 0; n < points[i].length; n++) {
									com.sellenia.geometry.Point gmp = (com.sellenia.geometry.Point) pit
											.next();
									points[i][n] = new Point(gmp.getX(), gmp
											.getY());
								}

								i++;

								// require at least a triangle
								if (p.getPoints().size() > 3) {
									area.add(new Area(p.asAwtPolygon()));
								}

							}

							// Moves the slot's map point to that centroid while keeping the map id
							// and index of the looked-up topology point.
							if (point != null) {
								topo = new TaggedMapPoint(topo.getMapId(),
										topo.index, point.getX(), point.getY());
							}

							// Summed piece area divided by the square of the scale parameter;
							// pieces totalling 8 at scale 2 give 2.
							double mappedArea = tArea / (scale * scale);

							cells[x][y] = new SlotImpl(startId++, topo);
							cells[x][y].setZoneLocation(new ZoneLocation(source
									.getSize(), rx, ry));
							cells[x][y].setContexts(source.getBits(rx, ry));

							cells[x][y].setArea(mappedArea);

							cells[x][y].setPolygons(points);
							list.add(cells[x][y]);

						}
					}
				}
			}

		// Slots are listed in creation order; the return value is the next free id, so startId 10
		// and three slots return 13.
		slots = (Slot[]) list.toArray(new Slot[list.size()]);
		return startId;
	}

	/**
	 * Ignores indices outside the region, so callers can mark neighbours without bounds checks.
	 */
	void markCell(int x, int y, boolean[][] region) {
		if (x >= 0 && y >= 0) {
			if (x < region.length && y < region[x].length) {
				region[x][y] = true;
			}
		}
	}

	public SlotImpl cellAt(int posx, int posy) {
		if (posx >= offsetX && posy >= offsetY) {
			if (posx < maxX && posy < maxY) {
				int x = (posx - offsetX) / cellSize;
				int y = (posy - offsetY) / cellSize;
				if (x < cells.length) {
					if (y < cells[x].length) {
						return cells[x][y];
					}
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Paired with neighborDy: the first four entries are the orthogonal neighbours, the last four
	 * the diagonals, searched in that order.
	 */
	static final int[] neighborDx = { 1, 0, -1, 0, 1, -1, -1, 1 };

	static final int[] neighborDy = { 0, 1, 0, -1, 1, 1, -1, -1 };

	public SlotImpl nearestCell(int x, int y) {
		SlotImpl c = cellAt(x, y);
		if (c != null) {
			return c;
		} else {

			// Off-grid points are pulled half a cell inside the nearest edge; with width 450 and
			// cellSize 200, x = 500 becomes 350, column 1.
			if (x >= source.getWidth()) {
				x = source.getWidth() - halfCell;
			}

			if (y >= source.getHeight()) {
				y = source.getHeight() - halfCell;
			}

			if (x <= 0) {
				x = halfCell;
			}

			if (y <= 0) {
				y = halfCell;
			}

			int dx = x / cellSize;

			int dy = y / cellSize;

			// Checks the clamped cell, then its eight neighbours; null when all nine are empty.
			if (cells[dx][dy] != null) {
				return cells[dx][dy];
			}

			for (int i = 0; i < neighborDx.length; i++) {
				int cx = dx + neighborDx[i];
				int cy = dy + neighborDy[i];

				if (cx >= 0 && cy >= 0 && cx < cells.length
						&& cy < cells[0].length) {
					if (cells[cx][cy] != null) {
						return cells[cx][cy];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Each slot goes to its own id and to the list for its map point index, so every list must
	 * already exist.
	 */
	public void registerCells(SlotImpl[] slots, List[] tmpPoints) {
		for (int x = 0; x < cells.length; x++) {
			for (int y = 0; y < cells[0].length; y++) {
				if (cells[x][y] != null) {

					SlotImpl slot = cells[x][y];

					slots[slot.id] = slot;

					tmpPoints[slot.getMapPoint().index].add(slot);
				}
			}
		}
	}

	public void forEachCell(int rx, int ry, int rx2, int ry2, SlotListener l) {
		// A negative start means from the first cell, a negative end means to the last, and ends
		// are clipped; cellSize 200 and x 150 to 450 gives columns 0 to 2.
		int dx = rx >= 0 ? rx / cellSize : 0;
		int dy = ry >= 0 ? ry / cellSize : 0;

		int dx2 = rx2 >= 0 ? rx2 / cellSize : cells.length - 1;
		int dy2 = ry2 >= 0 ? ry2 / cellSize : cells[0].length - 1;

		if (dx2 >= cells.length)
			dx2 = cells.length - 1;
		if (dy2 >= cells[0].length)
			dy2 = cells[0].length - 1;

		for (int x = dx; x <= dx2; x++) {
			for (int y = dy; y <= dy2; y++) {
				SlotImpl cell = cells[x][y];
				if (cell != null) {
					l.accept(cell);
				}
			}
		}
	}

	/**
	 * Shared by every grid, so accumulateWeights locks on it and calls on different grids run one
	 * at a time.
	 */
	static final double[] tmpWeights = new double[4];

	public void accumulateWeights(int px, int py, SlotWeightSetter l) {
		synchronized (tmpWeights) {
			// Shifting by half a cell puts cell centres on whole numbers, so cx - dx is the
			// fraction toward the next centre; px 300 with cellSize 200 gives cx 1.0.
			px -= halfCell;
			py -= halfCell;

			double cx = px / (double) cellSize;
			double cy = py / (double) cellSize;

			int dx = (int) Math.floor(cx);
			int dy = (int) Math.floor(cy);

			Geometry.getSquareWeights(cx - dx, cy - dy, tmpWeights);

			double sum = 0;

			// Only weights of existing cells count toward the sum; the four entries map to (dx,
			// dy), (dx+1, dy), (dx+1, dy+1) and (dx, dy+1).
			if (isCellSet(dx, dy)) {
				sum += tmpWeights[0];
			}

			if (isCellSet(dx + 1, dy)) {
				sum += tmpWeights[1];
			}

			if (isCellSet(dx + 1, dy + 1)) {
				sum += tmpWeights[2];
			}

			if (isCellSet(dx, dy + 1)) {
				sum += tmpWeights[3];
			}
			// Weights are rescaled over existing cells, so two cells with 0.3 and 0.2 receive 0.6
			// and 0.4; if none exist nothing is set.
			if (sum > 0) {

				addWeight(dx, dy, tmpWeights[0] / sum, l);
				addWeight(dx + 1, dy, tmpWeights[1] / sum, l);
				addWeight(dx + 1, dy + 1, tmpWeights[2] / sum, l);
				addWeight(dx, dy + 1, tmpWeights[3] / sum, l);
			}
		}
	}

	private boolean addWeight(int i, int j, double w, SlotWeightSetter s) {
		if (i >= 0 && i < cells.length && j >= 0 && j < cells[0].length) {
			if (cells[i][j] != null) {
				s.setSlotWeight(cells[i][j], w);
				return true;
			}
		}

		return false;
	}

	private boolean isCellSet(int i, int j) {
		if (i >= 0 && i < cells.length && j >= 0 && j < cells[0].length) {
			if (cells[i][j] != null) {
				return true;

			}
		}
		return false;
	}

	public int getCellSize() {
		return cellSize;
	}

	/**
	 * Returns the slots from the last buildSlots, or null before it has run.
	 */
	public Slot[] getSlots() {
		return slots;
	}
}
