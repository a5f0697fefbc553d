/*
 * Reads a downloaded model out of an engine response. The model bytes come from the "data_b" field
 * of the first message and the model type from its "type" field.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.IMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelDownloadResponseHandler
{

    private final EResponseWrapper response;

    public ModelDownloadResponseHandler( EResponseWrapper response )
    {
        this.response = response;
    }

    public InputStream getModelAsStream()
    {
        IMsg[] messages = response.getMessages();
        // When the response has no messages, this returns a stream that is already at its end
        // instead of throwing, unlike getModelType.
        final InputStream invalidStream = new InputStream() {
            public int read() throws IOException
            {
                return -1;
            }
        };
        if ( messages.length == 0 )
            return invalidStream;

        try
        {
            return new ByteArrayInputStream( messages[0].getBin( "data_b" ) );
        }
        catch ( EException e )
        {
            // The SDK's checked EException is wrapped in an unchecked exception, so callers see no
            // checked exception from this method.
            throw new RuntimeException( e );
        }
    }

    public String getModelType()
    {
        IMsg[] messages = response.getMessages();
        // With no messages there is no type to report, so this throws instead of returning a
        // value.
        if ( messages.length == 0 )
            throw new RuntimeException( "Model type missing" );

        String type = "";
        try
        {
            type = messages[0].get( "type" );
        }
        catch ( EException e )
        {
            throw new RuntimeException( e );
        }

        return type;
    }
}
