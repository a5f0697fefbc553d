/*
 * Wraps the body stream of an HTTP GET response and counts every byte read or skipped, so that
 * available() reports how many bytes of the expected size remain. Closing the stream also releases
 * the GET's connection.
 */
package com.sellenia.sitesurvey.engine;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.GetMethod;

public class HttpResponseBodyInputStream extends FilterInputStream {
    private final GetMethod get;
    private final int streamSize;
    private long consumed;
    
    public HttpResponseBodyInputStream(InputStream delegate, GetMethod get, int streamSize) {
        super(delegate);
        this.get = get;
        this.streamSize = streamSize;
    }

    public int available() throws IOException {
        // For example, with a streamSize of 100 and 30 bytes consumed this returns 70. If more
        // bytes arrive than expected, the result is clamped to 0.
        return (int) Math.max(0, streamSize - consumed);
    }

    public int read() throws IOException {
        int b = super.read();
        // The -1 returned at end of stream is not counted.
        if (b >= 0) {
            consumed++;
        }
        return b;
    }

    /**
     * FilterInputStream.read(byte[]) forwards to this method, so reads made through it are counted
     * as well.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            consumed += n;
        }
        return n;
    }

    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            consumed += skipped;
        }
        return skipped;
    }
    
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            // The release happens in finally, so the connection is freed even when closing the
            // delegate throws.
            get.releaseConnection();
        }
    }
}
