/*
 * IOException that carries a file format string callers read back with getFileFormat; the
 * constructor sets no message.
 */
package com.sellenia.sitesurvey.project;

import java.io.IOException;

public class UnknownFileFormatException extends IOException {

    private final String fileFormat;
    
    public UnknownFileFormatException(String fileFormat) {
        this.fileFormat = fileFormat;
    }
    
    public String getFileFormat() {
        return fileFormat;
    }
        
}
