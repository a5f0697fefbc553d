/*
 * Builds the connect and open dialog controllers, which share one command and parent frame in the
 * open-from-engine flow.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.OpenFromEngineCommand;

import java.awt.Frame;

public interface OpenFromEngineControllerFactory {

    public ConnectController createConnectController(
        OpenFromEngineCommand command,
        Frame frame);

    public OpenController createOpenController(
        OpenFromEngineCommand command,
        Frame frame);

}
