/*
 * Wires the two-step open-from-engine wizard: a connect dialog followed by the model chooser, both
 * built by the factory around one shared command and frame. Next on the connect step runs the
 * connection, and only if that succeeds does it hide that step and start the chooser. Back on the
 * chooser hides it and restarts the connect step. All listeners are registered in the constructor,
 * so start only has to show the connect step.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.AuthorizationFailureException;
import com.sellenia.sitesurvey.engine.EngineSdkInterfaceException;
import com.sellenia.sitesurvey.engine.HttpOpenFromEngineCommand;
import com.sellenia.sitesurvey.engine.OpenFromEngineCommand;
import com.sellenia.sitesurvey.engine.UnknownHostException;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.project.DefaultProjectService;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenFromEngineController {

	private ConnectController connectController;
	private OpenController openController;

	public OpenFromEngineController(OpenFromEngineCommand command, Frame frame, OpenFromEngineControllerFactory factory) {
		connectController = factory.createConnectController(command, frame);
		openController = factory.createOpenController(command, frame);

		createConnectControllerListeners();
		createOpenControllerListeners();
	}

	private void createConnectControllerListeners() {
		connectController.addCancelActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				connectController.cancel();
			}
		});
		
		connectController.addNextActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// If next throws, hide and start are skipped, so the user stays on the connect
				// step with the error shown there.
				try {
					connectController.next();
					connectController.hide();
					openController.start();
				} catch (AuthorizationFailureException ex) {
					connectController.reportError(Messages.getString("OpenFromEngineController.authFailure")); //$NON-NLS-1$
				} catch (UnknownHostException ex) {
					connectController.reportError(Messages.getString("OpenFromEngineController.unknownHost")); //$NON-NLS-1$
				} catch (EngineSdkInterfaceException engineException) {
					connectController.reportError(Messages.getString("OpenFromEngineController.genericError") + engineException.getDetails()); //$NON-NLS-1$
				}
			}
		});
	}

	public void start() {
		connectController.start();
	}

	private void createOpenControllerListeners() {
		// List re-queries the engine, Finish opens the selected model in the background, and
		// Cancel only hides the chooser.
		openController.addListActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openController.list();
			}
		});
		
		openController.addFinishActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openController.open();
			}
		});
		
		openController.addCancelActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openController.cancel();
			}
		});
		
		openController.addBackActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				openController.stop();
				connectController.start();
			}
		});
	}

	/**
	 * Standalone launcher: builds an independent project service over a fresh domain and runs the
	 * flow through the HTTP command with no parent frame.
	 */
	public static void main(String[] args) {
		final DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
		final DefaultProjectService srv = DefaultProjectService.createIndependent(domain);
		final DefaultOpenFromEngineControllerFactory factory = new DefaultOpenFromEngineControllerFactory();
		final OpenFromEngineController ctrl = new OpenFromEngineController(new HttpOpenFromEngineCommand(srv), null, factory);
		ctrl.start();
	}
}
