/*
 * Groups Locatables that sit close together once sorted along one axis, and can respread a group's
 * members at even spacing along that axis. findClusters sorts the given list, walks neighbouring
 * pairs and chains pairs within memberDistance into Clusters; distribute then reorders a Cluster's
 * own list and moves each member. Equality and hashing follow the element list, order included.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Cluster instance has a group of Locatables that are along a single axis.
 */
public class Cluster {

	private final List<Cluster.Locatable> elements;

	private static final class LocatableByAxisComparator implements Comparator<Cluster.Locatable> {
		private final Axis axis;

		public LocatableByAxisComparator(final Axis axis) {
			this.axis = axis;
		}

		@Override
		public int compare(final Locatable o1, final Locatable o2) {
			if (Axis.X.equals(axis))
				return o1.getPoint().getX().compareTo(o2.getPoint().getX());
			else
				return o1.getPoint().getY().compareTo(o2.getPoint().getY());
		}
	}

	public enum Axis {
		X, Y
	}

	public interface Locatable {
		Point<Double> getPoint();

		void move(double x, double y);

		double distance(Locatable other);
	}

	public Cluster(final Locatable... locatables) {
		elements = new ArrayList<Cluster.Locatable>();
		for (Locatable each : locatables) {
			elements.add(each);
		}
	}

	public Cluster(final List<Locatable> locatables) {
		elements = new ArrayList<Cluster.Locatable>(locatables);
	}

	/**
	 * Sorts items in place, so the caller's list is reordered and must be modifiable. Only runs of
	 * two or more are returned; an item far from both neighbours joins no cluster. Example with
	 * distance equal to the axis gap and memberDistance 10: positions 0, 5, 30, 33 give [0,5] and
	 * [30,33], while 0, 50 give an empty list.
	 */
	public static List<Cluster> findClusters(final List<Locatable> items, final int memberDistance, final Axis axis) {
		if (items.isEmpty())
			return Collections.emptyList();
		
		List<Cluster> result = new ArrayList<Cluster>();
		Collections.sort(items, new LocatableByAxisComparator(axis));
		List<Locatable> currentClusterElements = new ArrayList<Locatable>();
		Iterator<Locatable> iterator = items.iterator();
		Locatable previous = iterator.next();

		while (iterator.hasNext()) {
			Locatable current = iterator.next();
			// Closeness uses Locatable.distance, whatever measure the element defines, not the
			// axis gap used for sorting.
			if (previous.distance(current) <= memberDistance) {
				if (currentClusterElements.isEmpty()) {
					currentClusterElements.add(previous);
					currentClusterElements.add(current);
				} else {
					currentClusterElements.add(current);
				}
			} else if (!currentClusterElements.isEmpty()) {
				// A gap ends the open run; a gap with no run open changes nothing.
				result.add(new Cluster(currentClusterElements));
				currentClusterElements = new ArrayList<Cluster.Locatable>();
			}

			previous = current;
		}

		// Flushes a run still open when the list ends.
		if (!currentClusterElements.isEmpty()) {
			result.add(new Cluster(currentClusterElements));
		}

		return result;
	}

	@Override
	public int hashCode() {
		return elements.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null)
			return false;
		if (obj.getClass() != getClass())
			return false;

		Cluster that = (Cluster) obj;
		return that.elements.equals(this.elements);
	}

	@Override
	public String toString() {
		return elements.toString();
	}

	/**
	 * Returns the internal list itself, so sorting in distribute and changes made by callers
	 * affect each other.
	 */
	public List<Locatable> getElements() {
		return elements;
	}

	/**
	 * Needs at least one element. Sorts first so getCenter sees the extremes, fixes the centre
	 * before any move, then places elements memberDistance apart around it, leaving the other
	 * coordinate unchanged. Example: x at 10, 12, 40 with memberDistance 20 gives centre 25, span
	 * 40, start 5, so new x values 5, 25, 45.
	 */
	public void distribute(final int memberDistance, final Axis axis) {
		Collections.sort(elements, new LocatableByAxisComparator(axis));

		if (Axis.X.equals(axis)) {
			// center horizontally among the current elements
			double center = getCenter(axis);
			double span = (elements.size() - 1) * memberDistance;
			double start = center - span / 2;
			for (int index = 0; index < elements.size(); index++) {
				Locatable locatable = elements.get(index);
				locatable.move(start + memberDistance * index, locatable.getPoint().getY());
			}
		} else {
			double center = getCenter(axis);
			double span = (elements.size() - 1) * memberDistance;
			double start = center - span / 2;
			for (int index = 0; index < elements.size(); index++) {
				Locatable locatable = elements.get(index);
				locatable.move(locatable.getPoint().getX(), start + memberDistance * index);
			}
		}
	}

	/**
	 * Finds the midpoint between the first and last element along the given axis.
	 */
	private double getCenter(final Axis axis) {
		Point<Double> first = elements.get(0).getPoint();
		Point<Double> last = elements.get(elements.size() - 1).getPoint();
		if (Axis.X.equals(axis)) {
			double span = last.getX() - first.getX();
			return first.getX() + span / 2;
		} else {
			double span = last.getY() - first.getY();
			return first.getY() + span / 2;
		}
	}
}
