package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.model.wall.detection.cad.layer.CadPaths;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.survey.model.entity.ID;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Holds one wall's identity, type, origin and geometry. That geometry is an unmodifiable list of
 * segments given at creation, the polylines, and a working list (baseSegments) that edits act on.
 * Walls are created only through the two factories: user walls carry polylines but no source id,
 * and generated walls carry a source id but no polylines. Once clip stores a rectangle, segments
 * passed later to setClippedSegments, addSegments or removeSegments seeding are kept only when
 * both endpoints lie inside it. getSegments returns the working list once an edit has created it,
 * and the original segments before that.
 */
public class DetectedWall {

	/**
	 * Matched against wallType.getName().getKey(), not against the WallType object.
	 */
	private static final Set<String> elevatorShaftTypes = Sets.newHashSet("ElevatorShaft");

	private static final Set<String> doorTypes = Sets.newHashSet("ThinDoor", "SolidWoodDoor", "HollowWoodDoor",
			"InteriorOfficeDoor", "SteelFire/ExitDoor", "SteelRollupDoor");

	private final ID wallId;
	private final String name;
	private List<LayeredEdge2D> segments;
	private List<LayeredEdge2D> baseSegments;
	private List<List<Point2D>> polylines;
	private WallOrigin origin;
	private WallType wallType;
	private Optional<CadPaths> cadPaths = Optional.empty();
	private Optional<ID> sourceId;
	/**
	 * Fixed at construction from the given segments plus the polyline segments. clip and later
	 * edits leave it unchanged.
	 */
	private final int segmentCount;
	private Optional<Rectangle2D> clipRect = Optional.empty();

	public static DetectedWall createUserWall(ID id, String name, WallType wallType, List<LayeredEdge2D> segments,
			List<List<Point2D>> polylines) {
		return new DetectedWall(id, Optional.empty(), WallOrigin.USER, name, wallType, segments, polylines);
	}

	public static DetectedWall createGeneratedWall(ID id, String name, ID fromId, WallOrigin origin,
			WallType wallType,
			List<LayeredEdge2D> segments) {
		return new DetectedWall(id, Optional.of(fromId), origin, name, wallType, segments, Collections.emptyList());
	}

	private DetectedWall(ID id, Optional<ID> fromId, WallOrigin origin, String name, WallType wallType,
			List<LayeredEdge2D> segments, List<List<Point2D>> polylines) {
		// A null type is refused up front because isElevatorShaft dereferences it.
		if (wallType == null) {
			throw new IllegalArgumentException("wallType:" + wallType);
		}
		wallId = id;
		sourceId = fromId;
		this.origin = origin;
		this.name = name;
		this.wallType = wallType;
		this.segments = Collections.unmodifiableList(new ArrayList<LayeredEdge2D>(segments));
		this.polylines = Collections.unmodifiableList(new ArrayList<List<Point2D>>(polylines));
		this.segmentCount = segments.size() + countPolylineSegments(polylines);
	}

	/**
	 * A polyline of n points adds n - 1 segments. Null entries and polylines with fewer than two
	 * points add nothing. For example, polylines of 3, 1 and 5 points give 2 + 0 + 4 = 6.
	 */
	private int countPolylineSegments(List<List<Point2D>> polylines22) {
		int pc = 0;
		for (List<Point2D> p : polylines22) {
			if (p == null) {
				continue;
			}
			if (p.size() > 1) {
				pc += (p.size() - 1);
			}
		}
		return pc;
	}

	/**
	 * Replaces the original segments with those inside rect and remembers rect for later
	 * additions. A working list that already exists is not re-filtered.
	 */
	public void clip(Rectangle2D rect) {
		clipRect = Optional.of(rect);
		segments = Collections.unmodifiableList(filterToClip(segments, clipRect));
	}

	private List<LayeredEdge2D> filterToClip(List<LayeredEdge2D> segs2, Optional<Rectangle2D> clip) {
		if (clip.isPresent()) {
			List<LayeredEdge2D> filtered = new ArrayList<>();
			for (LayeredEdge2D e : segs2) {
				// A segment is kept only if both endpoints are inside the rectangle. One that
				// crosses the border is dropped whole, not cut.
				if (clip.get().includes(e.getBegin()) && clip.get().includes(e.getEnd())) {
					filtered.add(e);
				}
			}
			return filtered;
		}
		// Without a clip the input is still copied, so the wall never shares the caller's list.
		return new ArrayList<>(segs2);
	}

	public Optional<ID> getSourceId() {
		return sourceId;
	}

	public WallType getWallType() {
		return wallType;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + "(" + wallId + ")";
	}

	public void setClippedSegments(List<LayeredEdge2D> segs2) {
		// Replaces the working list wholesale with a clipped copy of segs2.
		baseSegments = new ArrayList<>(filterToClip(segs2, clipRect));
	}

	public Optional<CadPaths> getCadPaths() {
		return cadPaths;
	}

	public List<LayeredEdge2D> getSegments() {
		if (baseSegments != null) {
			return baseSegments;
		}
		return segments;
	}

	public List<LayeredEdge2D> getBaseSegments() {
		return segments;
	}

	public List<List<Point2D>> getPolylines() {
		return polylines;
	}

	public boolean isGenerated() {
		return origin.isGenerated();
	}

	/**
	 * A layer of the drawing is visible; layers the detection generated (doors, closing edges)
	 * are not.
	 */
	public boolean isVisible() {
		return !isGenerated();
	}

	public ID getId() {
		return wallId;
	}

	public void setCadPaths(CadPaths cadPaths2) {
		cadPaths = Optional.of(cadPaths2);
	}

	public void addSegments(List<LayeredEdge2D> segs2) {
		List<LayeredEdge2D> filtered = filterToClip(segs2, clipRect);
		// The first edit seeds the working list from the original segments, so additions extend
		// those segments instead of replacing them.
		if (baseSegments == null) {
			baseSegments = new ArrayList<>(segments);
		}
		baseSegments.addAll(filtered);
	}

	public boolean isGeneratedDoor() {
		return WallOrigin.GENERATED_DOOR.equals(origin);
	}

	public void removeSegments(List<LayeredEdge2D> segs2) {

		if (segs2 == null || segs2.isEmpty()) {
			return;
		}

		// Seeding through setClippedSegments re-filters the original segments against the current
		// clip before removal.
		if (baseSegments == null) {
			//need to populate:
			setClippedSegments(segments);
		}

		// removeAll matches by LayeredEdge2D equality and drops every equal occurrence.
		baseSegments.removeAll(segs2);

	}

	public int getSegmentCount() {

		return segmentCount;

	}

	public boolean isElevatorShaft() {

		// A generated wall never counts as an elevator shaft, whatever its type.
		if (isGenerated()) {
			return false;
		}

		return elevatorShaftTypes.contains(wallType.getName().getKey());
	}

	/**
	 * Static, so it can classify a WallType before any wall exists. Only the type's name key is
	 * checked.
	 */
	public static boolean isDoorType(WallType wallType2) {

		return doorTypes.contains(wallType2.getName().getKey());

	}

}
