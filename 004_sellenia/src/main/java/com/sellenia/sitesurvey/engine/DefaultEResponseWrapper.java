/*
 * Adapts an SDK response to EResponseWrapper by exposing its message array; a null response is
 * rejected at construction, so getMessages never dereferences null.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EResponse;
import com.sellenia.common.sdk.IMsg;

public class DefaultEResponseWrapper implements EResponseWrapper {

    private final EResponse response;
    
    public DefaultEResponseWrapper(EResponse response) {
        if (response == null) {
            throw new IllegalArgumentException("response: null");
        }
        
        this.response = response;
    }
    
    @Override
    public IMsg[] getMessages() {
        return response.get();
    }

}
