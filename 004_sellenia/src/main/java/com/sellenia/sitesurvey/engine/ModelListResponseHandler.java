/*
 * Turns every message of a model-list response into a RemoteModel, keeping the order of the
 * messages, and returns them as an iterator.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.IMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelListResponseHandler
{

    private final EResponseWrapper response;

    public ModelListResponseHandler( EResponseWrapper response )
    {
        this.response = response;
    }

    /**
     * Builds all the models eagerly on each call. If any message fails to parse, the call ends in
     * a RuntimeException and no partial list is returned.
     */
    public Iterator<RemoteModel> models()
    {
        IMsg[] messages = response.getMessages();
        List<RemoteModel> remoteModels = new ArrayList<RemoteModel>();
        for ( IMsg msg : messages )
        {
            try
            {
                remoteModels.add( createModel( msg ) );
            }
            catch ( EException e )
            {
                throw new RuntimeException( e );
            }
        }

        return remoteModels.iterator();
    }

    /**
     * Uses the same field mapping as RemoteModel.create. modelid, size and version are read as
     * Integer values and then unboxed.
     */
    private RemoteModel createModel( IMsg msg ) throws EException
    {
        return new RemoteModel( msg.getInt( "modelid" )
            .intValue(), msg.get( "name" ), msg.get( "description", "" ), msg.get( "createdon" ), msg.get( "modifiedon" ),
            msg.get( "type" ), msg.getInt( "size" )
                .intValue(), msg.getInt( "version" )
                .intValue() );
    }

}
