/*
 * Adds optional keyboard shortcuts to the frame's root pane for saving a project, opening one and
 * placing weak access points. installIfNeeded checks one JVM system property per shortcut and,
 * when it is "true", maps Ctrl+S, Ctrl+O or Ctrl+P to an Action built here; each property name is
 * also the key linking the input map to the action map. The actions call into the
 * SiteSurveyApplication given to the constructor.
 */
package com.sellenia.stimpy.app;

import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.ui.swing.filechooser.JFileChooserFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class DebugActions {
	
	/**
	 * Property names read by Boolean.getBoolean, e.g. starting the JVM with -Dsave.button=true
	 * enables Ctrl+S.
	 */
	private static final String WEAK_AP_PLACE_ACTION_NAME = "weak.ap.place";
	private static final String FILE_OPEN_ACTION_NAME = "file.open";
	private static final String SAVE_BUTTON_ACTION_NAME = "save.button";

	private final JFrame frame;
	private final SiteSurveyApplication application;

	public DebugActions(final JFrame frame, final SiteSurveyApplication application) {
		this.frame = frame;
		this.application = application;
	}

	/**
	 * Shows a save dialog over parent and writes the project only when the user approved and a
	 * file was chosen; an IOException is printed to standard error, not shown to the user.
	 */
	private Action createSaveAction(final Component parent) {
		return new AbstractAction("Save") {
			@Override
			public void actionPerformed(final ActionEvent event) {
				JFileChooser fileChooser = JFileChooserFactory.INSTANCE.createFileChooser();
				int result = fileChooser.showSaveDialog(parent);
				File selectedFile = fileChooser.getSelectedFile();
				if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
					try {
						application.getProjectService().saveProject(selectedFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Same flow as the save action, but loads the chosen file through openProject.
	 */
	private Action createOpenAction(final Component parent) {
		return new AbstractAction("Open") {
			@Override
			public void actionPerformed(final ActionEvent event) {
				JFileChooser fileChooser = JFileChooserFactory.INSTANCE.createFileChooser();
				int result = fileChooser.showOpenDialog(parent);
				File selectedFile = fileChooser.getSelectedFile();
				if (result == JFileChooser.APPROVE_OPTION && selectedFile != null) {
					try {
						application.getProjectService().openProject(selectedFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}
	
	/**
	 * Builds a new WeakAccessPointsPlacer from the application's estimator and repositories on
	 * each press and runs place().
	 */
	private Action createPlaceAction() {
		return new AbstractAction("Place weak APs") {
			@Override
			public void actionPerformed(ActionEvent e) {
				new WeakAccessPointsPlacer(application.getAccessPointPositionEstimator(), 
						application.getDomain().getSurveyRepository(), application.getDomain().getCompositeAccessPointRepository()).place();
			}
		};
	}

	/**
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes a shortcut fire while focus is anywhere inside the
	 * frame. Calling this again re-puts the same keys, replacing earlier entries rather than
	 * adding more.
	 */
	public void installIfNeeded() {
		if (Boolean.getBoolean(SAVE_BUTTON_ACTION_NAME)) {
			frame.getRootPane()
			.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), SAVE_BUTTON_ACTION_NAME);
			frame.getRootPane().getActionMap().put(SAVE_BUTTON_ACTION_NAME, createSaveAction(frame));
		}
		if (Boolean.getBoolean(FILE_OPEN_ACTION_NAME)) {
			frame.getRootPane()
			.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK), FILE_OPEN_ACTION_NAME);
			frame.getRootPane().getActionMap().put(FILE_OPEN_ACTION_NAME, createOpenAction(frame));
		}
		if (Boolean.getBoolean(WEAK_AP_PLACE_ACTION_NAME)) {
			frame.getRootPane()
			.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK), WEAK_AP_PLACE_ACTION_NAME);
			frame.getRootPane().getActionMap().put(WEAK_AP_PLACE_ACTION_NAME, createPlaceAction());
		}

	}
}
