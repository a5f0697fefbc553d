/*
 * Declares project lifecycle operations. Create, open, save, import and merge each take either a
 * File or a stream. It also covers getting and setting the current file and name, registering
 * listeners for current-file updates, closing, and XML export to a folder. Every read or write
 * operation may throw IOException.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.commons.event.UpdateListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ProjectService {

    void newProject();

    void openProject(File file) throws IOException;
    
    void openProject(InputStream inputStream) throws IOException;

    void saveProject(File projectFile) throws IOException;
    
    void saveProject(OutputStream out) throws IOException;
    
    void importProject(File file) throws IOException;

    void importProject(String name, InputStream inputStream) throws IOException;
    
    void mergeData(InputStream inputStream) throws IOException;

    void mergeData(File file) throws IOException;

    File getCurrentFile();

    String getCurrentProjectName();

    void addCurrentFileUpdateListener(UpdateListener listener);

    boolean hasCurrentProjectName();
    
    void setCurrentFile(File file);
    
    void close();
    
    void exportXML(File folder) throws IOException;
}
