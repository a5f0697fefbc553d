/*
 * Drives a save flow as a small state machine: select a file, confirm overwriting an existing one,
 * write, report errors, finish. Events from the operations call changeState, which records the new
 * state and queues a runnable that performs whatever state is current when it runs. handleQueue
 * takes and runs those runnables on the calling thread until the state is FINISHED or WRITING or a
 * write has been handed off. Writing goes to the SaveTaskRunner, whose task hands the outcome back
 * through the executor; that callback sets FINISHED or REPORT_ERROR and resumes the queue loop.
 */
package com.sellenia.ui.file;

import com.sellenia.commons.concurrency.InvokingThreadExecutor;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class FileSaveMachine implements FileSaveEventContext {

    /**
     * Each state only says which operation to call; transitions happen in the event methods that
     * those operations invoke.
     */
    abstract class State {

        private State() {
        }

        public abstract void performOperation(FileSaveOperations operations);
    }

    final State SELECT_FILE = new State() {

        @Override
        public void performOperation(FileSaveOperations operations) {
            operations.selectFile(FileSaveMachine.this);
        }

        @Override
        public String toString() {
            return "SELECT_FILE";
        }
    };

    private final State CONFIRM_OVERWRITE = new State() {

        @Override
        public void performOperation(FileSaveOperations operations) {
            operations.confirmOverwrite(FileSaveMachine.this);
        }

        @Override
        public String toString() {
            return "CONFIRM_OVERWRITE";
        }
    };

    private final State WRITING = new State() {

        @Override
        public void performOperation(FileSaveOperations operations) {
            // writing is completed by the save task runner
        }

        @Override
        public String toString() {
            return "WRITING";
        }
    };

    private final State REPORT_ERROR = new State() {

        @Override
        public void performOperation(FileSaveOperations operations) {
            operations.reportError(FileSaveMachine.this);

        }

        @Override
        public String toString() {
            return "REPORT_ERROR";
        }
    };

    private final State FINISHED = new State() {

        @Override
        public void performOperation(FileSaveOperations operations) {
        }

        @Override
        public String toString() {
            return "FINISHED";
        }
    };

    private final FileWriteController controller;
    private final FileSaveOperations operations;
    private State state;
    /**
     * Shared by start() and the post-write callback; each runnable reads state when it runs, not
     * when it is queued.
     */
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final SaveTaskRunner saveTaskRunner;
    private final Executor executor;
    // counts writes handed off, so a loop or step that handed one off stops driving the queue
    private volatile int writeCount;

    State getSelectFileState() {
        return SELECT_FILE;
    }

    public State getConfirmOverwriteState() {
        return CONFIRM_OVERWRITE;
    }

    public State getReportErrorState() {
        return REPORT_ERROR;
    }

    public State getFinishedState() {
        return FINISHED;
    }

    public FileSaveMachine(FileWriteController controller,
                           FileSaveOperations operations) {
        this(controller, operations, new SimpleSaveTaskRunner(),
             new InvokingThreadExecutor());
    }

    public FileSaveMachine(FileWriteController controller,
                           FileSaveOperations operations,
                           SaveTaskRunner saveTaskRunner,
                           Executor executor) {
        this.controller = controller;
        this.operations = operations;
        this.saveTaskRunner = saveTaskRunner;
        this.executor = executor;

        // Initial state before start(); start() sets it again and queues the first step.
        this.state = SELECT_FILE;
    }

    public State getState() {
        return state;
    }

    /**
     * State is assigned only here and in the constructor, and each event adds one runnable to the
     * queue even if another is already pending.
     */
    public void changeState(State state) {
        this.state = state;
        try {
            queue.put(createRunnable(operations));
        }
        catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // start executing states
    public void start() {
        changeState(SELECT_FILE);
        // block until finished or writing occurs, then return
        handleQueue();
    }

    // executes the state until finished or writing in progress
    private void handleQueue() {
        // Captured so that a write started by a step in this loop ends the loop even if the
        // write's callback has already moved the state past WRITING by the time of the check.
        final int startWriteCount = writeCount;
        while (!state.equals(FINISHED) && !state.equals(WRITING) && writeCount == startWriteCount) {
            try {
                queue.take().run();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // runs the current state and requeues itself until finished or writing
    private Runnable createRunnable(final FileSaveOperations operations) {
        return new Runnable() {

            @Override
            public void run() {
                final int startWriteCount = writeCount;
                state.performOperation(operations);
                // Queues another step for the current state unless it is terminal or a write was
                // handed off during this step, so the loop has something to take while the flow
                // continues.
                if (!FINISHED.equals(state) && !WRITING.equals(state) && writeCount == startWriteCount) {
                    queue.add(createRunnable(operations));
                }
            }
        };
    }

    // handle events
    @Override
    public void fileSelected(File selectedFile) {
        // The controller's stored file, after extension checking, is what gets tested for
        // existence and later written, not the argument itself.
        controller.setSelectedFile(selectedFile);
        if (controller.selectedFileExists()) {
            changeState(CONFIRM_OVERWRITE);
        }
        else {
            write();
        }
    }

    @Override
    public void selectFileCancelled() {
        changeState(FINISHED);
    }

    @Override
    public void overwriteDenied() {
        changeState(SELECT_FILE);
    }

    @Override
    public void overwriteCancelled() {
        changeState(FINISHED);
    }

    @Override
    public void overwriteConfirmed() {
        write();
    }

    @Override
    public void errorReported() {
        changeState(SELECT_FILE);
    }

    /**
     * A file that cannot be created goes to REPORT_ERROR with no write; otherwise writeCount is
     * bumped before entering WRITING so any loop already running stops after this step.
     */
    private void write() {
        if (!controller.canWriteToSelectedFile()) {
            changeState(REPORT_ERROR);
        }
        else {
            writeCount++;
            changeState(WRITING);
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    controller.write();

                    // switch back to the machine's executor
                    Runnable switchbackRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // set the next state
                            if (controller.writeSucceeded()) {
                                changeState(FINISHED);
                            }
                            else {
                                changeState(REPORT_ERROR);
                            }
                            // handle the blocked event state iteration
                            handleQueue();
                        }
                    };
                    // Outcome handling runs through the machine's executor rather than inside the
                    // write task; its handleQueue resumes driving the queue, since the earlier
                    // loop has exited.
                    executor.execute(switchbackRunnable);
                }
            };
            saveTaskRunner.run(runnable, controller.getSelectedFile());
        }
    }

    /**
     * Reflects the controller's last write, so it is false before any write and after a failed
     * one.
     */
    public boolean wasSaved() {
        return controller.writeSucceeded();
    }
}
