/*
 * Provides static helpers that build common Swing containers: a label beside a component, dialog
 * content with a right-aligned button bar below it, equal-width button rows, aligning wrappers,
 * bordered wrappers and a separator header. The spacing constants define the dialog margins and
 * gaps that these helpers apply. A dialog body is assembled by createDialogBoxContents, which
 * nests the button panel inside an alignment panel and then inside a bordered panel placed at the
 * south of the main panel.
 */
package com.sellenia.ui.panel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class PanelFactory {

	public static final int SPACING = 6;
	private static final int SPACING_BETWEEN_DIALOG_CONTENTS_AND_BUTTONS = 17;
	public static final int UNRELATED_SPACING = 12;
	/**
	 * Dialog margins are 12 on the top and left and 11 on the bottom and right.
	 */
	public static final int DIALOG_TOP_MARGIN = UNRELATED_SPACING;
	public static final int DIALOG_LEFT_MARGIN = 12;
	public static final int DIALOG_BOTTOM_MARGIN = 11;
	public static final int DIALOG_RIGHT_MARGIN = 11;
	public static final int LABEL_SPACING = UNRELATED_SPACING;
	

	public static JComponent createLabeledComponent(String labelText, Component component) {
		// MigLayout constraints give two columns, the first left-aligned, and one vertically
		// centred row, so the label and component sit side by side.
		JPanel panel = new JPanel(new MigLayout("", "[left] []", "[center]"));
		JLabel label = new JLabel(labelText);
		label.setLabelFor(component);
		panel.add(label);
		panel.add(component);
		return panel;
	}
	
	public static Border createDialoxBoxMargins() {
		return BorderFactory.createEmptyBorder(
			DIALOG_TOP_MARGIN,
			DIALOG_LEFT_MARGIN,
			DIALOG_BOTTOM_MARGIN,
			DIALOG_RIGHT_MARGIN);
	}

	/**
	 * The main component goes to the BorderLayout centre and takes all remaining space; the button
	 * bar sits below it, with a 17-pixel gap above it and right alignment.
	 */
	public static JPanel createDialogBoxContents(Component main, Action... buttonActions) {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(createDialoxBoxMargins());
        panel.add(main);
        panel.add(
        	surroundWithBorder(
        		createDialogButtonPanel(buttonActions),
        		BorderFactory.createEmptyBorder(
        			SPACING_BETWEEN_DIALOG_CONTENTS_AND_BUTTONS,
        			0,
        			0,
        			0)),
        	BorderLayout.SOUTH);
        return panel;
	}
	
	public static Component createDialogButtonPanel(Action... buttonActions) {
		return rightAligned(createButtonPanel(buttonActions));
	}

	public static JPanel createButtonPanel(Action... buttonActions) {
		JButton[] buttons = dialogButtonsFrom(buttonActions);
		// A one-row GridLayout with a 5-pixel horizontal gap makes every button as wide as the
		// widest one.
		JPanel panel = new JPanel(new GridLayout(1, buttons.length, 5, 0));
		for (JButton button : buttons) {
			panel.add(button);
		}
		return panel;
	}
    
    public static JComponent rightAligned(Component component) {
		return createAlignedComponent(component, FlowLayout.RIGHT);
	}

	public static JComponent leftAligned(Component component) {
		return createAlignedComponent(component, FlowLayout.LEFT);
	}

	private static JComponent createAlignedComponent(Component component, int alignment) {
		// Zero gaps in the FlowLayout keep the wrapper from adding padding around the component.
		JPanel panel = new JPanel(new FlowLayout(alignment, 0, 0));
		panel.add(component);
		return panel;
	}
	
	private static JButton[] dialogButtonsFrom(Action[] buttonActions) {
		JButton[] buttons = new JButton[buttonActions.length];
		for (int i = 0; i < buttonActions.length; i++) {
			Action action = buttonActions[i];
			buttons[i] = new JButton(action);
			assignDialogButtonMargin(buttons[i]);
		}
		return buttons;
	}

    private static void assignDialogButtonMargin(JButton button) {
		Insets oldMargin = button.getMargin();
		// Insets take top, left, bottom, right, so each button gets a left margin of 11 and a
		// right margin of 12 while its original top and bottom margins are kept.
		button.setMargin(new Insets(
			oldMargin.top,
			DIALOG_RIGHT_MARGIN,
			oldMargin.bottom,
			DIALOG_LEFT_MARGIN));
	}
    public static Component surroundWithBorder(Component component, Border border) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(border);
		panel.add(component);
		return panel;
	}
    
    public static Component surroundWithDefaultMargin(JComponent component) {
    	return surroundWithBorder(component, createDialoxBoxMargins());
    }

    public static JComponent withSeparatorAbove(JComponent component) {
    	// The separator and the component keep their preferred heights at NORTH and SOUTH; with
    	// the centre empty, extra height becomes a gap between them.
    	JPanel result = new JPanel(new BorderLayout());
    	result.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
    	result.add(component, BorderLayout.SOUTH);
		return result;
    }

}
