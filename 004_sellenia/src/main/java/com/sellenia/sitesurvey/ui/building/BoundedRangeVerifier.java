/*
 * Accepts a formatted field's text when it parses as a number that is zero or inside the inclusive
 * range; other components always pass.
 */
package com.sellenia.sitesurvey.ui.building;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class BoundedRangeVerifier extends InputVerifier {

	private final double minimum;
	private final double maximum;
	private DecimalFormat numberFormat;

	public BoundedRangeVerifier(double minimum, double maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
		numberFormat = (DecimalFormat) DecimalFormat.getInstance();
	}

	public boolean verify(JComponent input) {
		if (input instanceof JFormattedTextField) {
			JFormattedTextField ftf = (JFormattedTextField) input;
			String text = ftf.getText();
			double d;
			try {
				d = numberFormat.parse(text).doubleValue();
			} catch (ParseException e) {
				return false;
			}
			// Zero bypasses the range, so with minimum 2 and maximum 5, "0" and "3" pass but "1"
			// fails.
			return d == 0.0 || (d >= minimum && d <= maximum);
		}
		return true;
	}
}
