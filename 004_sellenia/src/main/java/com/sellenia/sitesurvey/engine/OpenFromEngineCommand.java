/*
 * Defines how to browse and open models on a remote engine. The caller configures host, port and
 * credentials, calls executeList and reads getListResponse, then calls executeOpen with one of the
 * listed ids.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.sitesurvey.project.UnknownFileFormatException;

import java.io.IOException;
import java.util.List;

public interface OpenFromEngineCommand {

    public abstract void setHost( String hostName );

    public abstract String getHost();

    public abstract void setPort( int port );

    public abstract int getPort();

    public abstract String getDefaultHost();

    public abstract int getDefaultPort();

    public abstract void executeList() throws EngineSdkInterfaceException;

    /**
     * In HttpOpenFromEngineCommand, UnknownFileFormatException is thrown when the model type is
     * neither esx nor edb.
     */
    public abstract void executeOpen( int modelId ) throws EngineSdkInterfaceException, UnknownFileFormatException,
        IOException;

    /**
     * Holds the models from the most recent executeList.
     */
    public abstract List<RemoteModel> getListResponse();

    public abstract void setUserName( String userName );

    public abstract String getUserName();

    public abstract void setPassWord( String password );

    public abstract String getPassword();

}
