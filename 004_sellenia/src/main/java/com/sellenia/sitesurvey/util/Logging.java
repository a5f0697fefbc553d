/*
 * Installs process-wide handlers that log exceptions from the AWT event thread and from any
 * thread. It also sets up DEBUG console logging when log4j has not been configured yet.
 */
package com.sellenia.sitesurvey.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Logging {

	public static void initialize() {
		// The property holds the handler class name as a string, and that class's
		// handle(Throwable) method is called for event-thread exceptions.
		System.setProperty("sun.awt.exception.handler", LoggingAWTExceptionhandler.class.getCanonicalName());
		Thread.setDefaultUncaughtExceptionHandler(new LoggingUncaughtExceptionhandler());

		if (!isLoggingConfigured())
			configureBasicDebugLogging();
	}

	private static void configureBasicDebugLogging() {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.DEBUG);
	}

	private static boolean isLoggingConfigured() {
		// Having any root appender counts as configured, so an existing log4j setup is never
		// overridden.
		return Logger.getRootLogger().getAllAppenders().hasMoreElements();
	}

}
