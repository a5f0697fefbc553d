/*
 * Pairs a toggle button with a popup window: selecting the button shows panelContents through a
 * WindowController, and deselecting it hides the window. The String and Icon constructors build a
 * JToggleButton, the String one adding a down-arrow icon with the text on its left. All three
 * constructors funnel into initializeButton, which wires the button's action listener to the
 * window.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.sitesurvey.ui.icon.DownArrowIcon;
import com.sellenia.ui.WindowController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class DropDownPanelController {

    private AbstractButton button;
    private WindowController windowController;

    public DropDownPanelController(String buttonText, JComponent panelContents) {
        this(createButton(buttonText), panelContents);
    }

    public DropDownPanelController(Icon buttonImage, JComponent panelContents) {
        this(createButton(buttonImage), panelContents);
    }

    public DropDownPanelController(AbstractButton button, JComponent panelContents) {
        initializeButton(panelContents, button);
    }

    public WindowController getWindowController() {
        return windowController;
    }

    private void initializeButton(JComponent panelContents, AbstractButton aButton) {
        this.button = aButton;
        // Puts the text left of the icon, so a text button reads as its label followed by the
        // arrow.
        this.button.setHorizontalTextPosition(SwingConstants.LEFT);

        windowController = new WindowController(this.button, panelContents);
        this.button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Reads the selection from the event's source, so after each click the window
                // follows whatever state the button now has.
                AbstractButton button = (AbstractButton) e.getSource();
                windowController.setVisible(button.isSelected());
            }
        });
    }

    public void hidePanel() {
        // setSelected fires no action event, so the window is hidden explicitly after the button
        // is cleared, keeping the two in step.
        button.setSelected(false);
        windowController.setVisible(false);
    }

    public JComponent getButton() {
        return button;
    }

    private static JToggleButton createButton(Icon buttonImage) {
        JToggleButton toggleButton = new JToggleButton();
        toggleButton.setIcon(buttonImage);
        return toggleButton;
    }

    private static JToggleButton createButton(String buttonText) {
        JToggleButton toggleButton = new JToggleButton();
        toggleButton.setIcon(new DownArrowIcon());
        toggleButton.setText(buttonText);
        return toggleButton;
    }

}
