/*
 * Contract for objects that apply their settings to a given log4j Logger.
 */
package com.sellenia.routing;

import org.apache.log4j.Logger;

public interface LoggerConfigurator {

    void configureLogger(Logger targetLogger);
}
