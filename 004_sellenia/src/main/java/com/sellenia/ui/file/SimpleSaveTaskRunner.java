/*
 * Runs the write task at once on the calling thread, ignoring the file.
 */
package com.sellenia.ui.file;

import java.io.File;

public class SimpleSaveTaskRunner implements SaveTaskRunner {

    @Override
    public void run(Runnable task, File selectedFile) {
        task.run();
    }

}
