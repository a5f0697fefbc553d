package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.IMsg;

/**
 * Helper class with specific methods for handling a response to a
 * request for the active model.
 */
public class ActiveModelResponseHandler {

    private final EResponseWrapper response;

    public ActiveModelResponseHandler(EResponseWrapper response) {
        this.response = response;
    }

    public boolean hasActiveModel() {
        // Only the first message is examined. An empty response means no active model.
        IMsg[] messages = response.getMessages();
        if (messages.length == 0) {
            return false;
        }

        try {
            // The model is active exactly when the first message carries a readable modelid field.
            messages[0].getInt("modelid");
            return true;
        } catch (EException e) {
            return false;
        }
    }

    public int getId() {
        IMsg[] messages = response.getMessages();
        // Precondition: hasActiveModel() returned true, otherwise this throws an unchecked
        // exception.
        Integer id = 0;
        try {
            id = messages[0].getInt("modelid");
        } catch (EException e) {
            // We really shouldn't get here, because the user should call
            // hasActiveModel() and only call getId() if it returns true.
            throw new RuntimeException(e);
        }
        return id.intValue();
    }

}
