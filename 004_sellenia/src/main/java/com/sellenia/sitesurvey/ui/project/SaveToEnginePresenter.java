/*
 * Connects a save-to-engine view to two commands. Each edit of host, port, user name, password or
 * the activate choice is copied straight into the save command, so the command holds what the view
 * last reported. On approval, a task on the upload executor copies those connection settings into
 * the version command, asks the engine which project version it supports, and compares that with
 * EsxVersion.LATEST. It runs the save command only when the version is supported. Every view
 * update from that task is posted through the swing executor, and the progress indicator is hidden
 * on every exit.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.engine.AuthorizationFailureException;
import com.sellenia.sitesurvey.engine.EngineProjectVersionCommand;
import com.sellenia.sitesurvey.engine.EngineSdkInterfaceException;
import com.sellenia.sitesurvey.engine.SaveToEngineCommand;
import com.sellenia.sitesurvey.engine.UnknownHostException;
import com.sellenia.survey.esx.EsxVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.concurrent.Executor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SaveToEnginePresenter {

    private final SaveToEngineView view;

    private final SaveToEngineCommand command;

    private final EngineProjectVersionCommand versionCommand;

    private final Executor uploadExecutor;

    private final Executor swingExecutor;

    /**
     * Listeners are registered first, and then the view is filled with the command's default host
     * and port. The view is only shown later, by start.
     */
    public SaveToEnginePresenter(SaveToEngineCommand command, EngineProjectVersionCommand versionCommand,
            SaveToEngineView view, Executor uploadExecutor, Executor swingExecutor) {
        this.command = command;
        this.versionCommand = versionCommand;
        this.view = view;
        this.uploadExecutor = uploadExecutor;
        this.swingExecutor = swingExecutor;

        addHostChangeListener();
        addPortChangeListener();
        addApproveListener();
        addCancelListener();
        addActivateListener();
        addUserNameChangeListener();
        addPasswordChangeListener();
        
        view.setHost(command.getDefaultHost());
        view.setPort(command.getDefaultPort());
    }

    

    private void addPasswordChangeListener() {
        view.addPasswordChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                passwordChanged();
            }
        });
    }

    /**
     * Public, like userNameChanged, so it can be called directly and not only from a change event.
     */
    public void passwordChanged() {
        command.setPassWord(view.getPassword());
    }



    private void addUserNameChangeListener() {
        view.addUserNameChangeListener(new ChangeListener() {
            
            @Override
            public void stateChanged(ChangeEvent e) {
                userNameChanged();
            }
        });
    }

    public void userNameChanged() {
        command.setUserName(view.getUserName());
    }

    private void addActivateListener() {
        view.addActivateItemListener(new ItemListener() {
            
            @Override
            public void itemStateChanged(ItemEvent e) {
               setActive(e.getStateChange());
            }
        });
    }

    private void addHostChangeListener() {
        view.addHostChangeListener(new ChangeListener() {
            
            @Override
            public void stateChanged(ChangeEvent e) {
                hostChanged();
            }
        });
    }

    private void addPortChangeListener() {
        view.addPortChangeListener(new ChangeListener() {
            
            @Override
            public void stateChanged(ChangeEvent e) {
                portChanged();
            }
        });
    }

    private void addApproveListener() {
        view.addApproveListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                approved();
            }
        });
    }



    private void addCancelListener() {
        view.addCancelListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelled();
            }
        });
    }




    /**
     * Clears any status text left from an earlier attempt before showing the view.
     */
    public void start() {
       view.setStatus("");
       view.show();
    }
    
   
    /**
     * Maps an ItemEvent state to the command's activate flag. Any value other than SELECTED or
     * DESELECTED leaves the flag unchanged.
     */
    public void setActive(int state) {
        if(state == ItemEvent.DESELECTED) {
            command.setActivate(false);
        }
        if(state == ItemEvent.SELECTED) {
            command.setActivate(true);
        }
    }



    /**
     * The constructor shows the defaults, whereas this pushes the command's current host and port
     * back into the view.
     */
    public void loadViewFromModel() {
        view.setHost(command.getHost());
        view.setPort(command.getPort());
    }



    private void hostChanged() {
        command.setHost(view.getHost());
    }

    private void portChanged() { 
        command.setPort(view.getPort());
    }

    private void approved() {
        // The task runs off the calling thread, so every view call inside it is wrapped in a
        // Runnable for swingExecutor.
        uploadExecutor.execute(new Runnable () {

            @Override
            public void run() {
                try {
                    // The version query must use the same host, port and credentials as the save,
                    // so they are copied in before execute.
                    prepare(versionCommand);
                    versionCommand.execute();
                    String engineSupportedprojectVersion = versionCommand.getVersion();
                    // A null version counts as unsupported. In either case the save command never
                    // runs, and the view stays open showing the status message.
                    if(engineSupportedprojectVersion==null || !doesEngineSupportCurrentVersion(engineSupportedprojectVersion)) {
                        swingExecutor.execute(new Runnable() {
                            
                            @Override
                            public void run() {
                                view.setStatus("Engine does not support the current project file format.");
                            }
                        });
                        return;
                    }
                    command.execute();
                    swingExecutor.execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            view.setStatus("");
                            // On success the status is cleared and the version reported by the
                            // save command is shown before the view closes.
                            view.setSavedVersion(command.getSavedVersion());
                            view.hide();
                        }
                    });
                    
                } catch(final EngineSdkInterfaceException e) {
                    // e is final so the posted Runnable can refer to it. It is handled on the
                    // swing executor because handling writes to the view.
                    swingExecutor.execute(new Runnable(){
                        @Override
                        public void run() {
                            handleEngineException(e);
                        }
                    });
                    return;
                } finally {
                    // Posted on every exit, including the early return for an unsupported version
                    // and the exception branch, so the indicator shown below is taken down again.
                    swingExecutor.execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            view.hideProgressIndicator();
                        }
                    });
                }
            }
        });
        // Shown on the calling thread after the task has been handed off.
        view.showProgressIndicator();
    }

    private void handleEngineException(EngineSdkInterfaceException ex) {
        try {
            // Rethrowing lets the catch clauses choose the message by exception type. The two
            // specific types are tried first, and the last clause takes any other
            // EngineSdkInterfaceException and adds its details in parentheses.
            throw ex;
        } catch (AuthorizationFailureException e) {
            view.setStatus(Messages.getString("SaveToEnginePresenter.authFailure"));
        }catch (UnknownHostException e) { 
            view.setStatus(Messages.getString("SaveToEnginePresenter.unknownHost") + ": " +view.getHost());
        } catch (EngineSdkInterfaceException e) {
            String msgPrefix = Messages.getString("SaveToEnginePresenter.UnableToSaveMessage");
            view.setStatus(msgPrefix + " (" + e.getDetails()+")");
        }
    }

    private void cancelled() {
       view.hide();
    }


    private boolean doesEngineSupportCurrentVersion(String engineSupportedProjectVersion) {
        EsxVersion engineSupportedEsxVersion = new EsxVersion(engineSupportedProjectVersion);
        return engineSupportedEsxVersion.doesSupport(EsxVersion.LATEST);
    }


    private void prepare(EngineProjectVersionCommand engineProjectVersionCommand) {
        engineProjectVersionCommand.setHost(command.getHost());
        engineProjectVersionCommand.setPort(command.getPort());
        engineProjectVersionCommand.setUsername(command.getUserName());
        engineProjectVersionCommand.setPassWord(command.getPassword());
    }
}
