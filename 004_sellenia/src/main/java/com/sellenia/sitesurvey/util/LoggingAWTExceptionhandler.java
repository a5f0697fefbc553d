/*
 * Logs an event-thread exception at ERROR level, tagged with the current thread and the
 * application version and build. It then shows an error dialog owned by a newly created frame.
 */
package com.sellenia.sitesurvey.util;

import com.sellenia.sitesurvey.version.Version;
import com.sellenia.ui.util.ErrorUtils;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class LoggingAWTExceptionhandler {

	public void handle(Throwable t) {
		Logger logger = Logger.getLogger(LoggingAWTExceptionhandler.class);
		logger.error(String.format("Exception in EDT: %s, version: %s, build: %s", Thread.currentThread(), getVersion(), getBuild()), t);
		ErrorUtils.showDialog(t, new JFrame());
	}

	private String getBuild() {
		return Version.getInstance().getBuild();
	}

	private String getVersion() {
		return Version.getInstance().getVersionNumber();
	}

}
