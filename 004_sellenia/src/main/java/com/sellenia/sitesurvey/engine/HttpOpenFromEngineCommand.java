/*
 * Lists the models stored on a remote engine and opens one of them through the project service.
 * Both executeList and executeOpen first push the stored credentials, host and port into the
 * engine interface, so the setters take effect only on the next execute call. executeList fetches
 * the model list and the active model id, flags the matching entry and keeps the result, which
 * getListResponse hands out as a new list. executeOpen fetches a model's metadata and then its
 * byte stream, and either opens or imports it depending on the model type, naming the project's
 * current file after the model.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.io.FileUtils;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.project.UnknownFileFormatException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpOpenFromEngineCommand implements OpenFromEngineCommand
{

    private String host;

    private int port;

    private String defaultHost = "localhost";

    /**
     * The constructor copies both defaults into host and port, and the setters change only those
     * two fields, so the default getters keep returning these values.
     */
    private int defaultPort = 8550;

    final ProjectService projectService;

    /**
     * Rebuilt on each executeList and empty until the first one completes.
     */
    private List<RemoteModel> remoteModelList = new ArrayList<RemoteModel>();

    /**
     * Package-private and supplied through the second constructor, so another EngineSdkInterface
     * can be passed in place of the default one.
     */
    EngineSdkInterface engine;

    /**
     * Credentials start as empty strings and are sent as they are unless setUserName or
     * setPassWord is called first.
     */
    private String userName = "";

    private String password = "";

    public HttpOpenFromEngineCommand( ProjectService projectService )
    {
        this( projectService, new DefaultEngineSdkInterface( new DefaultEConnectionFactory() ) );
    }

    public HttpOpenFromEngineCommand( ProjectService projectService, EngineSdkInterface engine )
    {
        this.projectService = projectService;
        this.engine = engine;
        host = defaultHost;
        port = defaultPort;
    }

    public void setHost( String host )
    {
        this.host = host;
    }

    public String getHost()
    {
        return host;
    }

    public void setPort( int port )
    {
        this.port = port;
    }

    public int getPort()
    {
        return port;
    }

    public String getDefaultHost()
    {
        return defaultHost;
    }

    public int getDefaultPort()
    {
        return defaultPort;
    }

    public void executeList() throws EngineSdkInterfaceException
    {
        // Set on every call so that changes made through the setters since the previous call reach
        // the engine before any request is made.
        engine.setCredentials( userName, password );
        engine.setEndPoint( getHost(), getPort() );

        ModelListResponseHandler listHandler = engine.getModelList();
        ActiveModelResponseHandler activeModelHandler = engine.getActiveModel();
        // The list is cleared only inside markActiveModel, after both requests have returned, so
        // an exception from either request leaves the previous list in place.
        markActiveModel( activeModelHandler, listHandler.models() );
    }

    /**
     * For example, if the active id is 7 and the models arrive as 3, 7, 9, all three are kept in
     * that order and only model 7 is flagged active. With no active model the entries are copied
     * over unchanged.
     */
    private void markActiveModel( ActiveModelResponseHandler activeModelHandler, Iterator<RemoteModel> modelIter )
    {
        remoteModelList.clear();
        if ( activeModelHandler.hasActiveModel() )
        {
            while ( modelIter.hasNext() )
            {
                RemoteModel remoteModel = modelIter.next();
                if ( remoteModel.hasId( activeModelHandler.getId() ) )
                    remoteModel.setActive( true );
                remoteModelList.add( remoteModel );
            }
        }
        else
        {
            CollectionUtils.addAll( remoteModelList, modelIter );
        }
    }

    public void executeOpen( int modelId ) throws EngineSdkInterfaceException, IOException
    {
        engine.setCredentials( userName, password );
        engine.setEndPoint( getHost(), getPort() );

        RemoteModel model = engine.getModelInfo( modelId );
        // The size reported by the metadata request is passed on to the stream request, so the
        // metadata call must come first.
        InputStream modelStream = engine.getModelStream( modelId, model.getSize() );
        open( modelStream, model );
    }

    /**
     * The type must equal "esx" or "edb" exactly, case included. An esx model is opened directly,
     * while an edb model goes through importProject, and both set the current file with the esx
     * extension.
     */
    private void open( InputStream modelStream, RemoteModel model ) throws IOException
    {
        final String ESX = "esx";
        final String EDB = "edb";
        try
        {
            if ( model.getType()
                .equals( ESX ) )
            {
                projectService.openProject( modelStream );
                File currentFile = FileUtils.checkExtension( new File( model.getName() ), ESX );
                projectService.setCurrentFile( currentFile );
                return;
            }

            if ( model.getType()
                .equals( EDB ) )
            {
                projectService.importProject( EDB, modelStream );
                File currentFile = FileUtils.replaceExtension( new File( model.getName() ), ESX );
                projectService.setCurrentFile( currentFile );
                return;
            }
        }
        catch ( IOException e )
        {
            throw e;
        }

        // Reached only when the type matched neither constant, so any other type ends in
        // UnknownFileFormatException.
        throw new UnknownFileFormatException( model.getType() );
    }

    public List<RemoteModel> getListResponse()
    {
        // Callers get a new list and cannot change the stored one, but the RemoteModel objects
        // inside it are the same instances.
        return new ArrayList<RemoteModel>( remoteModelList );
    }

    public void setUserName( String userName )
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setPassWord( String password )
    {
        this.password = password;
    }

    public String getPassword()
    {
        return password;
    }
}
