/*
 * Default handler for exceptions that escape any thread. It logs the thread name, version and
 * build at WARN level, then shows the error in a dialog. The dialog is always shown on the Swing
 * event thread, directly when the exception was raised there and through invokeLater otherwise.
 */
package com.sellenia.sitesurvey.util;

import com.sellenia.sitesurvey.version.Version;
import com.sellenia.ui.util.ErrorUtils;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

final class LoggingUncaughtExceptionhandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, final Throwable e) {
		Logger logger = Logger.getLogger(LoggingUncaughtExceptionhandler.class);
		logger.warn(String.format("Exception in thread (%s), version: %s, build: %s", t.getName(), getVersion(), getBuild()), e);
		showExceptionDialogInEDT(e);
	}

	private void showExceptionDialogInEDT(final Throwable e) {
		final JFrame frame = new JFrame();
		// Calling the dialog directly on the event thread avoids queuing a second event behind the
		// one that failed.
		if (SwingUtilities.isEventDispatchThread())
			ErrorUtils.showDialog(e, frame);
		else
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					ErrorUtils.showDialog(e, frame);
				}

			});
	}

	private String getVersion() {
		return Version.getInstance().getVersionNumber();
	}

	private String getBuild() {
		return Version.getInstance().getBuild();
	}

}
