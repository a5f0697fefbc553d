/*
 * Hook that runs the machine's write task for the selected file.
 */
package com.sellenia.ui.file;

import java.io.File;

public interface SaveTaskRunner {

    public void run(Runnable task, File selectedFile);

}
