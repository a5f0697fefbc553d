/*
 * Drives the dialog that lists remote models and opens the chosen one through the shared command.
 * start fills the view from the command's current list response and preselects a model, and list
 * re-queries the command. open runs the load on the open executor, and every view change that the
 * load causes is posted to the view executor. Listing errors are reported directly, while opening
 * errors go through handleException on the view executor. The listener methods only pass their
 * listeners on to the view.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.AuthorizationFailureException;
import com.sellenia.sitesurvey.engine.EngineSdkInterfaceException;
import com.sellenia.sitesurvey.engine.OpenFromEngineCommand;
import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.engine.UnknownHostException;
import com.sellenia.sitesurvey.project.UnknownFileFormatException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

public class OpenController {

    private final OpenFromEngineCommand command;
    private final OpenView view;
    /**
     * Background executor for the open call; viewExecutor receives every view update made from
     * that background work.
     */
    private final Executor openExecutor;
    private final Executor viewExecutor;

    public OpenController(OpenFromEngineCommand command, OpenView view, Executor openExecutor, Executor viewExecutor) {
        this.command = command;
        this.view = view;
        this.openExecutor = openExecutor;
        this.viewExecutor = viewExecutor;
    }

    public void cancel() {
        view.hide();
    }

    public void open() {
        // The runnable runs off the calling thread, so it touches the view only through
        // viewExecutor.
        final Runnable runnable = new Runnable() {
            private AtomicOperation atomicOperation;

            @Override
            public void run() {
                try {
                    // An atomic operation brackets the open command and is completed in finally,
                    // whether the open succeeds or fails.
                    atomicOperation = AtomicOperation.start();
                    command.executeOpen(view.getSelectedModelId());
                    // The dialog is hidden only after a successful open; on failure it stays up so
                    // the error can be shown in it.
                    viewExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            view.hide();
                        }
                    });
                } catch (final Exception e) {
                    viewExecutor.execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            handleException(e);
                        }
                    });
                } finally {
                    // Queued after the hide or error task, so the progress indicator is cleared in
                    // both outcomes.
                    viewExecutor.execute(new Runnable() {

                        @Override
                        public void run() {
                            view.hideProgressIndicator();
                        }
                    });
                    atomicOperation.complete();
                }
            }
        };
        openExecutor.execute(runnable);
        view.showProgressIndicator();
    }

    private void handleException(Exception ex) {
        try {
            // Rethrowing lets the catch clauses choose the report by exception type, tried top to
            // bottom; any type not listed is wrapped in a RuntimeException thrown on the view
            // executor's thread.
            throw ex;
        } catch (UnknownHostException e) {
            view.reportUnknownHostError(command.getHost());
        } catch (AuthorizationFailureException e) {
            view.reportError(Messages.getString("OpenController.authFailedInOpen")); //$NON-NLS-1$
        } catch (UnknownFileFormatException e) {
            view.reportUnknownFileFormatError(e.getFileFormat());
        } catch (IOException e) {
            // A plain I/O failure passes its own message to the view.
            view.reportUnknownError(e.getMessage());
        } catch (EngineSdkInterfaceException e) {
            view.reportError(Messages.getString("OpenController.errorInOpen") + e.getDetails()); //$NON-NLS-1$
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void addListActionListener(ActionListener l) {
        view.addListListener(l);
    }

    public void addCancelActionListener(ActionListener l) {
        view.addCancelListener(l);
    }

    public void addFinishActionListener(ActionListener l) {
        view.addFinishListener(l);
    }

    public void addBackActionListener(ActionListener l) {
        view.addBackListener(l);
    }

    public void list() {
        // A failed listing leaves the previous models in the view and only reports the error.
        try {
            command.executeList();
            view.setModels(command.getListResponse().iterator());
        } catch (AuthorizationFailureException e) {
            view.reportError(Messages.getString("OpenController.authFailedInList")); //$NON-NLS-1$
        } catch (UnknownHostException e) {
            view.reportUnknownHostError(command.getHost());
        } catch (EngineSdkInterfaceException e) {
            view.reportError(Messages.getString("OpenController.errorInList") + e.getDetails()); //$NON-NLS-1$
        }
    }

    public void start() {
        final List<RemoteModel> models = command.getListResponse();
        view.setModels(models.iterator());

        boolean activeModelPresent = false;
        // Every active model is passed to setSelection in list order, so with several active
        // models the view receives the last one.
        for (final RemoteModel model : models) {
            if (model.isActive()) {
                view.setSelection(model);
                activeModelPresent = true;
            }
        }

        // With no active model, the most recently modified one is chosen; isAfter is strict, so a
        // tie keeps the earlier entry, e.g. times t1, t3, t3 select the second model.
        if (!activeModelPresent) {
            final Iterator<RemoteModel> iter = models.iterator();

            // An empty list leaves nothing selected, but the view is still shown.
            if (iter.hasNext()) {
                RemoteModel result = iter.next();

                while (iter.hasNext()) {
                    final RemoteModel current = iter.next();

                    if (current.getModifiedOnTime().isAfter(result.getModifiedOnTime())) {
                        result = current;
                    }
                }
                view.setSelection(result);
            }
        }

        view.show();
    }

    public void stop() {
        view.hide();
    }

}
