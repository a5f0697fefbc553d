/*
 * Report style that holds a 20-point summary font, a 12-point detail font and the customer flow
 * report setup, which it returns as its factory setup.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;

import java.awt.Font;

import org.apache.log4j.Logger;

public class SummaryReportStyle extends AbstractTextReport implements
		ParametrizableObject {
	private static Logger logger = Logger
			.getLogger("com.sellenia.derivative.report.post.summary");

	public static final Font summaryFont = new Font("SansSerif", Font.PLAIN,
			20);

	public static final Font detailFont = new Font("SansSerif", Font.PLAIN, 12);

	private CustomerFlowReportSetup setup;

	/**
	 * The constructor is package-private, so only code in this package can create instances.
	 */
	SummaryReportStyle(CustomerFlowReportSetup setup) {
		this.setup = setup;
	}

	/**
	 * @see com.sellenia.factory.setup.ParametrizableObject#getFactorySetup()
	 */
	public ObjectFactorySetup getFactorySetup() {
		return setup;
	}
}
