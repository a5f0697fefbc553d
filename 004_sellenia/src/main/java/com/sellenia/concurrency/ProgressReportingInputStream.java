package com.sellenia.concurrency;

import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskService;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports how much of a stream has been read to the task that is current when the stream is made.
 * The total is what the stream says is available at that moment, which for a file is its size.
 */
public class ProgressReportingInputStream extends FilterInputStream {

    /** Progress is reported at most once per this many bytes. */
    private static final int REPORT_STEP = 64 * 1024;

    private final Task task;
    private final long total;
    private long read;
    private long lastReported;

    public ProgressReportingInputStream(InputStream in, TaskService taskService) throws IOException {
        super(in);
        this.task = taskService.current();
        this.total = Math.max(0, in.available());
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            advance(count);
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        if (skipped > 0) {
            advance(skipped);
        }
        return skipped;
    }

    private void advance(long count) {
        read += count;
        if (task == null || total == 0 || read - lastReported < REPORT_STEP && read < total) {
            return;
        }
        lastReported = read;
        // Task progress is in ints, so it is reported in per mille of the total.
        int permille = (int) Math.min(1000, read * 1000 / total);
        task.update(0, 1000, permille);
    }
}
