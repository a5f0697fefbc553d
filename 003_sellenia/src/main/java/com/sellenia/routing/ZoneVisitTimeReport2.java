package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.coverage.SimpleRange;
import com.sellenia.visualization.Range;

import java.awt.BasicStroke;
import java.awt.Font;

import org.apache.log4j.Logger;

/**
 * ZONE_RANGES are contiguous: each range starts at the previous upper bound, and the last takes -1
 * as its upper bound.
 */
public class ZoneVisitTimeReport2 extends AbstractTextReport implements ParametrizableObject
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
}
