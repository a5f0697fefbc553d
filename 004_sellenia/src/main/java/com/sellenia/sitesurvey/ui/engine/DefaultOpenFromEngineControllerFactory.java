/*
 * Pairs each controller with a new default dialog owned by the given frame, so every call builds a
 * fresh view.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;
import com.sellenia.sitesurvey.engine.OpenFromEngineCommand;

import java.awt.Frame;
import java.util.concurrent.Executors;

public class DefaultOpenFromEngineControllerFactory implements OpenFromEngineControllerFactory {

    public ConnectController createConnectController(OpenFromEngineCommand command, Frame frame) {
        ConnectView view = new DefaultConnectView(frame);
        return new ConnectController(command, view);
    }

    public OpenController createOpenController(OpenFromEngineCommand command, Frame frame) {
        OpenView view = new DefaultOpenView(frame);
        // Each OpenController gets its own single-thread executor, which runs submitted tasks one
        // at a time, in order, on one worker thread. It also gets a SwingInvokeLaterExecutor.
        return new OpenController(command, view, Executors.newSingleThreadExecutor(), 
                new SwingInvokeLaterExecutor());
    }

}
