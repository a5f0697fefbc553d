package com.sellenia.sitesurvey.heatmap.updater.impl;

import java.io.InputStream;

/**
 * A stream with no bytes: every read reports the end of the stream. It holds no state, so one
 * instance serves everyone.
 */
public final class EmptyInputStream extends InputStream {

    public static final EmptyInputStream INSTANCE = new EmptyInputStream();

    private EmptyInputStream() {
    }

    @Override
    public int read() {
        return -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        return len == 0 ? 0 : -1;
    }

    @Override
    public int available() {
        return 0;
    }
}
