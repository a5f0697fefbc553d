/*
 * Parses the engine's reply to a model upload into a RemoteModel that describes the model as it
 * was stored, including the version and id the engine assigned.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.IMsg;

public class ModelUploadResponseHandler {

    private final EResponseWrapper response;

    public ModelUploadResponseHandler(EResponseWrapper response) {
        this.response = response;
    }
    
    public RemoteModel getRemoteModel() {
        IMsg[] messages = response.getMessages();
        // Exactly one message is required, and zero or several messages both throw.
        if (messages.length != 1)
            throw new RuntimeException("Cannot form upload response");
        
        IMsg msg = messages[0];

        try {
            // Reads the same fields as the list response does. An EException from any lookup is
            // wrapped in a RuntimeException. Each call parses the response again and returns a new
            // object.
            Integer id = msg.getInt("modelid");
            String name = msg.get("name");
            String description = msg.get("description", "");
            String createdOn = msg.get("createdon");
            String modifiedOn = msg.get("modifiedon");
            String type = msg.get("type");
            Integer size = msg.getInt("size");
            Integer version = msg.getInt("version");
            return new RemoteModel(id.intValue(), name, description, createdOn, modifiedOn, type, size.intValue(), version.intValue());
        } catch ( EException e ) {
            throw new RuntimeException( e );
        }
    }
}
