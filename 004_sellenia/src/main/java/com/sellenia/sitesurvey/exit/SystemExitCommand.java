/*
 * Final exit step that closes the open project and terminates the JVM.
 */
package com.sellenia.sitesurvey.exit;

import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;

import java.awt.Frame;

import org.apache.log4j.Logger;

public class SystemExitCommand  implements ApplicationExitCommand{


    private final Frame frame;
    private final ProjectService projectService;
    public SystemExitCommand(Frame frame, ProjectService projectService) {
        this.frame = frame;
        this.projectService = projectService;
    }

    public void exit() {
        Logger logger = Logger.getLogger("Application");
        // The window is disposed before the project is closed.
        frame.dispose();
        AtomicOperation atomicOperation = AtomicOperation.start();
        try {
            // If close throws, the atomic operation is still completed in the finally block, but
            // the exception propagates and System.exit is not reached.
            projectService.close();
        } finally {

            atomicOperation.complete();
        }
        logger.info("Shutting down...");
        // Status 0 ends the process, and any exit steps after this one never run.
        System.exit(0);
    }
}
