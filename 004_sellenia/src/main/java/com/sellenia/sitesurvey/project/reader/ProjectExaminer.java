package com.sellenia.sitesurvey.project.reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * A project reader that makes the best effort to read/extract valid ESX project files.
 *
 * Inherently limited to making its best effort:  it only checks that a project entry is present,
 * so it may accept file contents that later prove not to be valid.
 */
public class ProjectExaminer implements ProjectEntryHandler {
    
    private static final Logger LOGGER = Logger.getLogger(ProjectExaminer.class);
    /**
     * Set by handleProject and never reset.
     */
    private boolean projectFound;

       
    /**
     * Digest and map image entries are ignored. Only the presence of project.xml matters.
     */
    public void handleDigest(InputStream in) throws IOException {
       return;
    }

    public void handleMapImage(long id, InputStream in) throws IOException {
       return;
    }

    /**
     * The contents are not read. The reader's closeEntry skips over them.
     */
    public void handleProject(InputStream in) throws IOException {
       projectFound = true;
    }

    public boolean isEsxProject() {
        return this.projectFound;
    }
    
    /**
     * Determine whether the given file is, in the judgment of this reader, a readable esx file.
     * 
     * @param esxFile the file to be examined
     * @return true if the file may be a valid esx file, false otherwise 
     */
    public static boolean isEsxFile(File esxFile) {
        ProjectExaminer examiner = new ProjectExaminer();
        ProjectZipReader reader = new ProjectZipReader();
        FileInputStream inputStream;
        try {
            // A file that cannot be opened is reported as not an ESX file rather than throwing.
            inputStream = new FileInputStream(esxFile);
        } catch (FileNotFoundException e) {
            return false;
        }
        try {
            reader.read(inputStream, examiner);
        } catch (IOException e) {
            LOGGER.debug(String.format("Exception while reading %s, this may not be an esx file.", esxFile.getName()), e);
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // read returns normally only after seeing project.xml, so this is true here.
        return examiner.isEsxProject();
    }

}
