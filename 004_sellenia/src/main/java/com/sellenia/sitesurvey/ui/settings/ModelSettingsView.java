/*
 * Lays out the rail width dialog: a label, a numeric field and the unit abbreviation on one row, a
 * smaller explanatory legend below, then right-aligned OK and Cancel buttons. The field's format
 * is rebuilt from the controller when the unit changes and when the dialog opens. Its value and
 * its minimum and maximum bounds are then given in the unit currently shown.
 */
package com.sellenia.sitesurvey.ui.settings;

import com.sellenia.sitesurvey.text.BoundedFormat;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.Component;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

import net.miginfocom.swing.MigLayout;

public class ModelSettingsView {
	private final ModelSettingsController controller;
	private JFormattedTextField lengthTextField;
	private JPanel component;
	private JLabel lengthUnitLabel;

	public ModelSettingsView(ModelSettingsController modelSettingsController, Action okAction, Action cancelAction) {
		this.controller = modelSettingsController;
		this.lengthTextField = new JFormattedTextField();
		this.lengthTextField.setColumns(3);
		updateTextFieldFormat(lengthTextField);
		this.component = new JPanel();
		this.component.setLayout(new MigLayout());
		this.component.add(new JLabel(Messages.getString("ModelSettingsView.customRailWidth"))); //$NON-NLS-1$
		this.component.add(lengthTextField);
		this.lengthUnitLabel = new JLabel(controller.getLengthUnitAbbrev());
		this.component.add(lengthUnitLabel, "wrap"); //$NON-NLS-1$
		this.component.add(explanatoryTextLabel(),"span, wrap unrelated"); //$NON-NLS-1$
		JButton ok = new JButton(okAction);
		JButton cancel = new JButton(cancelAction);
		JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(ok, cancel);
		this.component.add(buttonBar, "span, right"); //$NON-NLS-1$
	}

	private JLabel explanatoryTextLabel() {
		final JLabel textLabel = new JLabel(Messages.getString("ModelSettingsView.customRailWidthLegend")); //$NON-NLS-1$
		final Font defaultFont = textLabel.getFont();
		final int defaultSize = defaultFont.getSize();
		// Two points below the label's default size; for example, 12 becomes 10.
		textLabel.setFont(defaultFont.deriveFont((float)(defaultSize - 2)));

		return textLabel;
	}

	public void updateLengthFieldDisplay() {
		lengthUnitLabel.setText(controller.getLengthUnitAbbrev());
		updateTextFieldFormat(lengthTextField);
   }

	public Number getLengthValue() {
		// Returns the field's last committed value, which may differ from text still being typed.
		return (Number)lengthTextField.getValue();
	}

	public Component getComponent() {
	   return component;
   }

	private void updateTextFieldFormat(JFormattedTextField textField) {
		// A new format is built on each call because min and max are taken in the current display
		// unit. The pattern shows one decimal place, so 1.27 displays as 1.3.
		BoundedFormat<Double> format = new BoundedFormat<Double>(controller.minRailWidthToDouble(), controller.maxRailWidthToDouble(), new DecimalFormat("0.0")) { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			protected Double doParseObject(String source, ParsePosition pos) {
				 Object object = this.delegate.parseObject(source, pos);
				// Null signals that the text does not start with a number.
				if(object == null) {
					return null;
				}
				Number number = (Number)object;
				// The delegate may return a Long for whole input such as 2, so every result is
				// widened to a Double.
				return number.doubleValue();
			}
		};
		textField.setFormatterFactory(new DefaultFormatterFactory(new InternationalFormatter(format)));
		textField.setValue(controller.railWidthToDouble());
	}
}
