/*
 * Button that toggles a drawer between OPEN and CLOSED on each click, jumping between two fixed
 * locations and telling DrawerListeners the new state. It starts OPEN at openLocation and paints
 * through a DrawerButtonUI for the given side.
 */
package com.sellenia.stimpy.app;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;

public class DrawerButton extends JButton {

	private static final long serialVersionUID = 1L;

	public enum ButtonSide {
		RIGHT, LEFT
	}

	/**
	 * Copy-on-write, so a listener can add or remove listeners during notification without
	 * breaking the loop.
	 */
	private final List<DrawerListener> listeners = new CopyOnWriteArrayList<DrawerListener>();
	private DrawerState state = DrawerState.OPEN;
	private Point currentLocation;
	private final Point openLocation;
	private final Point closeLocation;

	public DrawerButton(final Dimension size, final Point openLocation, final Point closeLocation, final ButtonSide buttonSide) {
		this.openLocation = openLocation;
		this.closeLocation = closeLocation;
		setSize(size);
		setLocation(openLocation);
		currentLocation = openLocation;
		setUI(new DrawerButtonUI(this, buttonSide));
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (state.isOpen()) {
					changeState(DrawerState.CLOSED);
				} else {
					changeState(DrawerState.OPEN);
				}
			}
		});
	}

	/**
	 * Any state other than CLOSED moves to openLocation. Listeners are notified even when the
	 * state did not change.
	 */
	public void changeState(final DrawerState state) {
		this.state = state;
		if (state == DrawerState.CLOSED) {
			currentLocation = closeLocation;
		} else {
			currentLocation = openLocation;
		}
		
		moveTo(currentLocation);

		notifyListeners();
	}

	private void moveTo(final Point location) {
		setLocation((int) location.getX(), (int) location.getY());
	}

	public void addDrawerListener(final DrawerListener listener) {
		listeners.add(listener);
	}

	public void removeDrawerListener(final DrawerListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners() {
		for (DrawerListener each : listeners) {
			each.stateChanged(state);
		}
	}

	public DrawerState getState() {
		return state;
	}

	/**
	 * Re-applies the remembered location, e.g. after the parent has moved the button, and sets the
	 * new height while keeping the width.
	 */
	public void updateLocationAndHeight(final int height) {
		moveTo(currentLocation);
		this.setSize(this.getWidth(), height);
	}
}
