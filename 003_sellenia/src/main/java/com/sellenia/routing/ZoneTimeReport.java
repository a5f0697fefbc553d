/*
 * Text report of zone times that keeps the RadioMapSetup it was built with and returns it as its
 * factory setup.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.coverage.SimpleRange;
import com.sellenia.visualization.Range;

import java.awt.Font;

import org.apache.log4j.Logger;

/**
 * Text based report of zone times.
 */
public class ZoneTimeReport extends AbstractTextReport implements ParametrizableObject 
{

    public static final Font defaultFont = new Font("SansSerif", Font.PLAIN, 14);

    private static Logger LOG = Logger.getLogger("com.sellenia.derivative.report.zonestoptime");

	private RadioMapSetup factorySetup;
	
	
	/**
	 * Five contiguous ranges covering 0 to 3600, each one starting where the previous one ends.
	 */
	private static final Range[] timeRanges = new Range[]  { 
		new SimpleRange(0.0,30.0),	
		new SimpleRange(30.0,60.0),
		new SimpleRange(60.0,120.0),
		new SimpleRange(120.0,300.0),
		new SimpleRange(300.0, 3600.0) };	

	public ZoneTimeReport(RadioMapSetup setup) {
		this.factorySetup = setup;
	}
	
	@Override
	public ObjectFactorySetup getFactorySetup() {
		return factorySetup;
	}
 
}
