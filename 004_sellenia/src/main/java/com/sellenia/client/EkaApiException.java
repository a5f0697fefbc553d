package com.sellenia.client;

import com.sellenia.client.constants.EkaApiReturnValues;

/**
 * This exception contains different error codes that is returned from the api.
 *
 */
public class EkaApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The raw API return code; describe() turns it into text through EkaApiReturnValues.
     */
    private final int errorCode;

    public EkaApiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String describe() {
        return EkaApiReturnValues.describe(errorCode);
    }

}
