package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEvent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyListener;

import javax.swing.Icon;

/**
 * Interface for objects that react to keyboard or mouse events.
 */
public interface Tool extends KeyListener {

	/**
	 * Also used as the label of the action built for the tool.
	 */
	String getName();

	/**
	 * @return icon shown on the toolbar buttons.
	 */
	Icon getIcon();

	/**
	 * @return the HTML description used for the tool-tip.
	 */
	String getHTMLDescription();

	/**
	 * @return the cursor for the pointer when the tool is in use.
	 */
	Cursor getCursor();

	/**
	 * @return the options component for the tool.
	 */
	Component getOptionsComponent();

	/**
	 * @return if the tool is active or not.
	 */
	boolean isActive();

	/**
	 * Paired with deactivate.
	 */
	void activate();

    void deactivate();

	/**
	 * Mouse methods receive wrapped events whose point has already passed through a
	 * PointConverter.
	 */
	void mousePressed(MouseEvent event);

	void mouseReleased(MouseEvent event);

	void mouseClicked(MouseEvent event);

	void mouseMoved(MouseEvent event);

	void mouseDragged(MouseEvent event);

	/**
	 * @return the select action for this tool.
	 */
	SelectToolAction createSelectAction(ToolContext toolContext);

}
