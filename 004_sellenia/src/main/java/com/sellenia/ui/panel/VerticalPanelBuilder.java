/*
 * Stacks components vertically in a BoxLayout panel, inserting a rigid gap of 5 pixels between
 * related rows or 11 pixels between unrelated ones. The labeled variants wrap the label and
 * component with PanelFactory.createLabeledComponent first.
 */
package com.sellenia.ui.panel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class VerticalPanelBuilder {
	private JPanel panel;

	public VerticalPanelBuilder(JPanel panel) {
		this.panel = panel;
		// Replaces the layout of a caller-supplied panel; components already in it stay in place.
		this.panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	}

	public VerticalPanelBuilder() {
		this(new JPanel());
	}

	public void addUnrelatedRow(Component component) {
		addRow(component, 11);
	}
	
	public void addRelatedRow(Component component) {
		addRow(component, 5);
	}

	public void addRow(Component component, int spacingBetweenRows) {
		// No gap before the first component, but the count includes earlier spacers and any
		// components already in a supplied panel.
		if (panel.getComponentCount() > 0) {
			panel.add(Box.createRigidArea(new Dimension(0, spacingBetweenRows)));
		}
		panel.add(component);
	}
	
	public void addRelatedRow(String label, Component component) {
		addRelatedRow(PanelFactory.createLabeledComponent(label, component));
	}

	public void addUnrelatedRow(String label, Component component) {
		addUnrelatedRow(PanelFactory.createLabeledComponent(label, component));
	}
	
	public JComponent getResult() {
		return panel;
	}	

}
