/*
 * Edits an angle as degrees, minutes and seconds in three right-aligned number fields, laid out in
 * a row with unit symbols. Each field checks every new value against its validator and puts the
 * old value back when the check fails; accepted values notify update listeners. Degrees use the
 * validator given by the caller, while minutes and seconds use SexagesimalAngle's range checks.
 * getAngle builds a new angle from whatever the fields currently hold.
 */
package com.sellenia.sitesurvey.ui.angle;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

public class AngleEditorView {

	/**
	 * Decides whether a value typed into one field may be kept; a false result makes the field
	 * revert to its previous value.
	 */
	public interface Validator {
		
		boolean isValid(Number value);
	}

	private final JFormattedTextField degreesField;
	private final JFormattedTextField minutesField;
	private final JFormattedTextField secondsField;
	private final UpdateSupport updateSupport = new UpdateSupport();
	private JPanel component;

	public AngleEditorView(SexagesimalAngle angle, Validator degreesValidator) {
		degreesField = createField(NumberFormat.getIntegerInstance(), Messages
				.getString("AngleEditorView.DegreesTooltipText"), 3, //$NON-NLS-1$
				degreesValidator);
		minutesField = createField(NumberFormat.getIntegerInstance(), Messages
				.getString("AngleEditorView.MinutesTooltipText"), 3, //$NON-NLS-1$
				createMinutesValidator());
		// Only seconds use a plain DecimalFormat, so they accept fractions, while degrees and
		// minutes are parsed as integers.
		secondsField = createField(new DecimalFormat(), Messages
				.getString("AngleEditorView.SecondsTooltipText"), 4, //$NON-NLS-1$
				createSecondsValidator());
		// Runs after the fields and their listeners exist, so the initial values pass through the
		// validators too; nothing is notified because no update listener can be registered yet.
		setAngle(angle);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(degreesField);
		panel.add(new JLabel("°")); //$NON-NLS-1$
		panel.add(minutesField);
		panel.add(new JLabel("'")); //$NON-NLS-1$
		panel.add(secondsField);
		panel.add(new JLabel("\"")); //$NON-NLS-1$

		this.component = panel;
	}

	private Validator createMinutesValidator() {
		return new Validator() {
			@Override
			public boolean isValid(Number value) {
				return SexagesimalAngle.isValidMinutes(value.intValue());
			}
		};
	}

	private Validator createSecondsValidator() {
		return new Validator() {
			@Override
			public boolean isValid(Number number) {
				return SexagesimalAngle.isValidSeconds(number.doubleValue());
			}
		};
	}

	public JPanel getComponent() {
		return component;
	}

	private JFormattedTextField createField(NumberFormat format,
			String tooltipText, int columns, final Validator validator) {
		final JFormattedTextField result = new JFormattedTextField(
				new NumberFormatter(format));
		result.setToolTipText(tooltipText);
		result.setColumns(columns);
		result.setHorizontalAlignment(SwingConstants.RIGHT);

		result.addPropertyChangeListener("value", //$NON-NLS-1$
				new PropertyChangeListener() {
					private boolean isChanging = false;

					public void propertyChange(PropertyChangeEvent evt) {
						if (isChanging) {
							// Ignore, because we are changing the value
							// ourselves
							return;
						}
						// Set before reverting because setValue(oldValue) fires another value
						// change on this same listener; without the flag the restored value would
						// be validated again and could trigger a notification.
						isChanging = true;

						Number oldValue = (Number) evt.getOldValue();
						Number newValue = (Number) evt.getNewValue();
						if (! validator.isValid(newValue)) {
							result.setValue(oldValue);
							isChanging = false;
							return;
						}

						updateSupport.stateUpdated();
						isChanging = false;
					}
				});
		return result;
	}

	private void setAngle(SexagesimalAngle angle) {
		degreesField.setValue(angle.getDegreesComponent());
		minutesField.setValue(angle.getMinutesComponent());
		secondsField.setValue(angle.getSecondsComponent());
	}

	public SexagesimalAngle getAngle() {
		Number degrees = (Number) degreesField.getValue();
		Number minutes = (Number) minutesField.getValue();
		Number seconds = (Number) secondsField.getValue();
		// Degrees and minutes are truncated to int and seconds keep their fraction; for example
		// fields holding 12, 30 and 15.5 give 12°30'15.5".
		return new SexagesimalAngle(degrees.intValue(), minutes.intValue(),
				seconds.doubleValue());
	}

	public void addUpdateListener(UpdateListener listener) {
		updateSupport.addUpdateListener(listener);
	}

	JFormattedTextField getDegreesField() {
		return degreesField;
	}

	JFormattedTextField getMinutesField() {
		return minutesField;
	}

	JFormattedTextField getSecondsField() {
		return secondsField;
	}
}
