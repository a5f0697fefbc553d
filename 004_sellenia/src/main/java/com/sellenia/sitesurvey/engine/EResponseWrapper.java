package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.IMsg;

/**
 * Provide a thin wrapper around EResponse.
 */
public interface EResponseWrapper {
    /**
     * ActiveModelResponseHandler reads only the first of these messages.
     */
    public IMsg[] getMessages();
}
