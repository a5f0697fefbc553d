package com.sellenia.sitesurvey.ui.accesspoint.antenna;

import com.sellenia.sitesurvey.ui.accesspoint.list.TiltValidationListener;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Formatter of an angle field in degrees. Values are Doubles; text that is not a number, or a
 * number the verification listener rejects, is refused, so the field keeps its last valid value.
 */
public class DegreeNumberFormatter extends NumberFormatter {

    private static final long serialVersionUID = 1L;

    private TiltValidationListener verificationListener;

    public DegreeNumberFormatter(NumberFormat format) {
        super(format);
        setValueClass(Double.class);
    }

    public void setVerificationListener(TiltValidationListener verificationListener) {
        this.verificationListener = verificationListener;
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        Object value = super.stringToValue(text.trim());
        double degrees = ((Number) value).doubleValue();
        if (verificationListener != null && !verificationListener.isValidTiltValue(degrees)) {
            throw new ParseException("Angle out of range: " + text, 0); //$NON-NLS-1$
        }
        return Double.valueOf(degrees);
    }
}
