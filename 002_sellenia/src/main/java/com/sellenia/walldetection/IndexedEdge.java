/*
 * Undirected segment between two ID points that carries the set of sources it came from. The
 * bounding box and hash are computed once at construction. Equality ignores direction but requires
 * equal source sets. Helpers test box proximity, find intersection points with a tolerance
 * fallback, and print or dump the edge.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.util.Rectangle2DBuilder;
import com.sellenia.math.IDPoint;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.util.text.TextUtil;
import com.google.common.collect.Sets;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class IndexedEdge<SOURCEID>
{
    private final IDPoint start;
    private final IDPoint end;
    /**
     * A copy of the given set, so later changes to the caller's set do not reach this edge.
     */
    private final Set<SOURCEID> sources;
    private final Rectangle2D bounds;
    /**
     * Computed once, because start, end and sources are never changed after construction.
     */
    private final int hash;

    public IndexedEdge(IDPoint start, IDPoint end, SOURCEID source)
    {
        this(start, end, Collections.singleton(source));
    }

    /**
     * Sets.union gives a live view, but the main constructor copies it, so the edge keeps the
     * union as it is at this moment.
     */
    public IndexedEdge(IDPoint start, IDPoint end, Set<SOURCEID> source1, Set<SOURCEID> source2)
    {
        this(start, end, Sets.union(source1, source2));
    }

    public IndexedEdge(IDPoint start, IDPoint end, Set<SOURCEID> sources)
    {
        this.start = start;
        this.end = end;
        this.sources = new HashSet<SOURCEID>(sources);
        Rectangle2DBuilder builder = new Rectangle2DBuilder();
        builder.add(start);
        builder.add(end);
        this.bounds = builder.build();
        this.hash = computeHash();
    }

    public Edge2D toEdge()
    {
        return new Edge2D(start, end);
    }

    public Set<SOURCEID> getSources()
    {
        // Callers get a read-only view and cannot change the sources.
        return Collections.unmodifiableSet(sources);
    }

    public IDPoint getStart()
    {
        return start;
    }

    public IDPoint getEnd()
    {
        return end;
    }

    public Rectangle2D getBounds()
    {
        return bounds;
    }

    public double getLength()
    {
        return getStart().distance(getEnd());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        else if (obj == this)
        {
            return true;
        }
        else if (!(obj instanceof IndexedEdge))
        {
            return false;
        }
        else
        {
            IndexedEdge<?> other = (IndexedEdge<?>) obj;
            // A→B equals B→A only when the source sets match; the same two points with sources {1}
            // and {1,2} are not equal.
            boolean sameOrder = getStart().equals(other.getStart()) && getEnd().equals(other.getEnd());
            boolean otherOrder = getStart().equals(other.getEnd()) && getEnd().equals(other.getStart());
            if (!sameOrder && !otherOrder)
                return false;
            return sources.equals(other.sources);
        }
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    private int computeHash()
    {
        // XOR gives the same value in either order, so edges that are equal in reverse also hash
        // the same, as equals needs.
        return getStart().hashCode() ^ getEnd().hashCode() ^ sources.hashCode();
    }

    public boolean touches(IDPoint point)
    {
        return getStart().equals(point) || getEnd().equals(point);
    }

    /**
     * Only the bounding boxes are compared, each gap allowed up to tolerance. For example, x 0..10
     * against x 10.5..20 with tolerance 1 passes because 10 < 9.5 is false.
     */
    public boolean isNear(IndexedEdge<SOURCEID> test, double tolerance)
    {
        double aMinX = Math.min(this.start.getX(), this.end.getX());
        double aMaxX = Math.max(this.start.getX(), this.end.getX());
        double aMinY = Math.min(this.start.getY(), this.end.getY());
        double aMaxY = Math.max(this.start.getY(), this.end.getY());
        double bMinX = Math.min(test.start.getX(), test.end.getX());
        double bMaxX = Math.max(test.start.getX(), test.end.getX());
        double bMinY = Math.min(test.start.getY(), test.end.getY());
        double bMaxY = Math.max(test.start.getY(), test.end.getY());

        if (aMaxX < bMinX - tolerance) return false;
        if (aMinX > bMaxX + tolerance) return false;
        if (aMaxY < bMinY - tolerance) return false;
        if (aMinY > bMaxY + tolerance) return false;
        return true;
    }

    public Optional<Point2D[]> intersectionPoints(IndexedEdge<SOURCEID> test, double tolerance)
    {
        Edge2D thisEdge = new Edge2D(this.getStart(), this.getEnd());
        Edge2D testEdge = new Edge2D(test.getStart(), test.getEnd());

        Point2D[] result = new Point2D[2];

        // A count of 2 returns both points, a count of 1 returns a one-element copy, and any other
        // value uses the endpoint fallback below.
        int c = Edge2D.edgeIntersection(thisEdge, testEdge, result);
        if (c == 2)
        {
            return Optional.of(result);
        }
        else if (c == 1)
        {
            return Optional.of(Arrays.copyOf(result, 1));
        }

        // No real intersection: fall back to the closest endpoint if it lies within tolerance
        double dab = thisEdge.distance(testEdge.getBegin());
        double dae = thisEdge.distance(testEdge.getEnd());
        double dba = testEdge.distance(thisEdge.getBegin());
        double dbe = testEdge.distance(thisEdge.getEnd());
        // Each endpoint is scored by its distance to the other segment, and the closest endpoint
        // itself is returned, not its projection. For example, (0,0)-(10,0) against (5,0.3)-(5,4)
        // with tolerance 0.5 returns (5,0.3).
        MinScoreSelector minimum = new MinScoreSelector();
        minimum.update(testEdge.getBegin(), dab);
        minimum.update(testEdge.getEnd(), dae);
        minimum.update(thisEdge.getBegin(), dba);
        minimum.update(thisEdge.getEnd(), dbe);
        if (minimum.getScore() <= tolerance)
        {
            result[0] = (Point2D) minimum.get();
            return Optional.of(Arrays.copyOf(result, 1));
        }
        return Optional.empty();
    }

    @Override
    public String toString()
    {
        // Prints the lower-ID endpoint first, so both directions print the same endpoints.
        if (this.getStart().getID() < this.getEnd().getID())
        {
            return "A[" +
                formatPoint(this.getStart()) +
                "<->" +
                formatPoint(this.getEnd()) +
                " len:" +
                this.getLength() +
                " source:" +
                Arrays.toString(sources.toArray()) +
                "]";
        }
        else
        {
            return "A[" +
                formatPoint(this.getEnd()) +
                "<->" +
                formatPoint(this.getStart()) +
                " len:" +
                this.getLength() +
                " source:" +
                Arrays.toString(sources.toArray())
                + "]";
        }
    }

    private String formatPoint(IDPoint p)
    {
        return "id:" + p.getID() + " Point(" + TextUtil.getDecimalFormat(13).format(p.getX()) + ", " +
            TextUtil.getDecimalFormat(13).format(p.getY()) + ")";
    }

    /**
     * Writes two tab-separated rows of x, y and v, then two blank lines that end this edge's
     * block.
     */
    public void dump(PrintStream stream, double v)
    {
        Point2D s = this.getStart();
        Point2D e = this.getEnd();

        stream.println(s.getX() + "\t" + s.getY() + "\t" + v);
        stream.println(e.getX() + "\t" + e.getY() + "\t" + v);
        stream.println();
        stream.println();
    }

}
