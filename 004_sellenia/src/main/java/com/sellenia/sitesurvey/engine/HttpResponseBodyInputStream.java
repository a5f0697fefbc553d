package com.sellenia.sitesurvey.engine;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Passes the HTTP response body through and frees the request's connection when the stream is
 * closed.
 */
public class HttpResponseBodyInputStream extends FilterInputStream {
    private final GetMethod get;
    private final int streamSize;
    
    public HttpResponseBodyInputStream(InputStream delegate, GetMethod get, int streamSize) {
        super(delegate);
        this.get = get;
        this.streamSize = streamSize;
    }

    public int available() throws IOException {
        return streamSize;
    }
    
    /**
     * The body stream is closed before the connection is released, so nothing reads from a
     * connection already given back.
     */
    public void close() throws IOException {
        super.close();
        get.releaseConnection();
    }
}
