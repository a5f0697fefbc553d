/*
 * Saves the current project into a memory buffer and uploads it to a remote engine under the
 * project's current name. It records the version number the engine assigns and can optionally make
 * the uploaded model the active one. execute applies the stored credentials, host and port before
 * sending, so the setters must be called before it. getSavedVersion reports -1 until an execute
 * has parsed an upload response.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.sitesurvey.project.ProjectService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpSaveToEngineCommand implements SaveToEngineCommand {

    private String host;

    private int port;

    private final String defaultHost;

    private final int defaultPort;

    private final ProjectService projectService;

    private EngineSdkInterface connectionWrapper;

    /**
     * Stays -1 until an upload response has been parsed, and a failed execute leaves the previous
     * value in place.
     */
    private int version = -1;

    /**
     * False by default, so execute activates nothing unless setActivate(true) is called first.
     */
    private boolean activate;

    private String userName = "";

    private String password = "";

    public HttpSaveToEngineCommand( ProjectService projectService ) {
        this( projectService, new DefaultEngineSdkInterface( new DefaultEConnectionFactory() ) );
    }

    public HttpSaveToEngineCommand( ProjectService projectService, EngineSdkInterface wrapper ) {
        this.projectService = projectService;
        this.connectionWrapper = wrapper;

        defaultHost = "localhost";
        defaultPort = 8550;
        host = defaultHost;
        port = defaultPort;
    }

    public void setHost( String host ) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setPort( int port ) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public String getDefaultHost() {
        return defaultHost;
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    public void execute() throws EngineSdkInterfaceException {
        connectionWrapper.setCredentials( userName, password );
        connectionWrapper.setEndPoint( getHost(), getPort() );

        // The whole project is held in memory before any of it is sent.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        ModelUploadResponseHandler handler;
        try {
            projectService.saveProject( byteArrayOutputStream );
            String name = projectService.getCurrentProjectName();
            handler = connectionWrapper.sendModel( byteArrayOutputStream, name );
        } catch ( IOException ie ) {
            // Any IOException from saving or sending is converted, so callers of execute see only
            // EngineSdkInterfaceException.
            throw EngineSdkInterfaceException.createExceptionForIOException( ie );
        }

        // getRemoteModel parses the response again on every call and throws a RuntimeException
        // unless the response holds exactly one message. Because the version is stored before
        // activation, a failure in activateModel still leaves the new version recorded.
        version = handler.getRemoteModel( ).getVersion( );

        if ( activate ) {
            connectionWrapper.activateModel( handler.getRemoteModel( ).getId( ) );
        }
    }

    public int getSavedVersion() {
        return version;
    }

    public void setActivate( boolean active ) {
        this.activate = active;
    }

    public void setUserName( String userName ) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setPassWord( String password ) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

}
