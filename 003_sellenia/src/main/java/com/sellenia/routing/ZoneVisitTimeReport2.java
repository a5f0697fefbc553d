package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.coverage.SimpleRange;
import com.sellenia.visualization.Range;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

import java.awt.BasicStroke;
import java.awt.Font;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * ZONE_RANGES are contiguous: each range starts at the previous upper bound, and the last takes -1
 * as its upper bound.
 */
public class ZoneVisitTimeReport2 extends AbstractTextReport implements ParametrizableObject, RouteListener
{
	private static Logger LOG = Logger.getLogger("com.sellenia.derivative.report.zonevisittime");

	/** Font used for drawing text */
	public static final Font FONT = new Font("SansSerif", Font.PLAIN, 14);

	// === image drawing parameters ===
	static BasicStroke STROKE = new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
	
	/** Class where user input parameters are stored */
	private ZoneColorParameters factorySetup;
	
	/** Visit time ranges used by the report */
	public static final Range[] ZONE_RANGES = { 
			new SimpleRange(0, 30),
			new SimpleRange(30, 60),
			new SimpleRange(60, 120),
			new SimpleRange(120, 300),
			new SimpleRange(300, -1)
	};

	public ZoneVisitTimeReport2(ZoneColorParameters factorySetup)
	{
		// getFactorySetup returns this same parameter object, so user parameter changes go through
		// it.
		this.factorySetup = factorySetup;
	}
	
	/**
	 * @return the factorySetup
	 */
	@Override
	public ObjectFactorySetup getFactorySetup()
	{
		return factorySetup;
	}

	/** The slots whose zones (contexts) the route points are in */
	private DiscreteTopology topology;
	/** Per target: the zones the route is in, with the time it entered each */
	private final Map<Long, Map<Long, Long>> openVisits = new HashMap<Long, Map<Long, Long>>();
	/** Per target: the time of its last route point */
	private final Map<Long, Long> lastTimes = new HashMap<Long, Long>();
	/** Per zone: the lengths (seconds) of the finished visits */
	private final Map<Long, List<Double>> visits = new TreeMap<Long, List<Double>>();

	/** Takes the slot topology ("DiscreteTopology") of the positioning system the routes come from. */
	public void initialize(PositioningComponentProvider provider)
	{
		topology = (DiscreteTopology) provider.getModule("DiscreteTopology");
	}

	/**
	 * A visit of a zone lasts from the first route point of a target in the zone to its first
	 * route point outside it (or to its last route point, on {@link #flush()}).
	 */
	@Override
	public void confirmRoutePoint(RoutePoint routePoint, long targetId, Object userReferenceId)
	{
		long[] zones = topology.getSlot(routePoint.getSlotId()).getContexts();
		Map<Long, Long> open = openVisits.get(targetId);
		if (open == null) {
			open = new HashMap<Long, Long>();
			openVisits.put(targetId, open);
		}
		Map<Long, Long> still = new HashMap<Long, Long>();
		for (int i = 0; zones != null && i < zones.length; i++) {
			Long entered = open.remove(zones[i]);
			still.put(zones[i], entered != null ? entered : routePoint.timestamp);
		}
		close(open, routePoint.timestamp);
		openVisits.put(targetId, still);
		lastTimes.put(targetId, routePoint.timestamp);
	}

	/** Ends the open visits of every target at its last route point. */
	public void flush()
	{
		for (Map.Entry<Long, Map<Long, Long>> e : openVisits.entrySet()) {
			close(e.getValue(), lastTimes.get(e.getKey()));
		}
		openVisits.clear();
	}

	private void close(Map<Long, Long> open, long time)
	{
		for (Map.Entry<Long, Long> e : open.entrySet()) {
			List<Double> list = visits.get(e.getKey());
			if (list == null) {
				list = new ArrayList<Double>();
				visits.put(e.getKey(), list);
			}
			list.add((time - e.getValue()) / 1000.0);
		}
		open.clear();
	}

	/** @return the lengths (seconds) of the finished visits of the zone, in order */
	public List<Double> getVisitTimes(long zoneId)
	{
		List<Double> list = visits.get(zoneId);
		return list != null ? list : new ArrayList<Double>();
	}

	/** @return the number of visits of the zone in each of the ZONE_RANGES */
	public int[] getVisitCounts(long zoneId)
	{
		int[] counts = new int[ZONE_RANGES.length];
		for (Iterator<Double> it = getVisitTimes(zoneId).iterator(); it.hasNext();) {
			double t = it.next();
			for (int i = 0; i < ZONE_RANGES.length; i++) {
				if (t >= ZONE_RANGES[i].getLowerBound() && (ZONE_RANGES[i].getUpperBound() < 0 || t < ZONE_RANGES[i].getUpperBound())) {
					counts[i]++;
					break;
				}
			}
		}
		return counts;
	}

	/** Writes one line a zone: the number of visits, their total time and the visits by length range. */
	public void write(PrintStream out)
	{
		for (Long zone : visits.keySet()) {
			double total = 0;
			for (Double t : getVisitTimes(zone)) {
				total += t;
			}
			StringBuffer line = new StringBuffer("zone " + zone + ": " + getVisitTimes(zone).size() + " visits, " + total + " s");
			int[] counts = getVisitCounts(zone);
			for (int i = 0; i < counts.length; i++) {
				Range r = ZONE_RANGES[i];
				line.append(", " + (int) r.getLowerBound() + (r.getUpperBound() < 0 ? "+" : "-" + (int) r.getUpperBound()) + " s: " + counts[i]);
			}
			out.print(line + lineSeparator);
		}
	}
}
