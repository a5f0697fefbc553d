/*
 * Builds ProjectDirectory objects, either for a new empty temp directory or for an extracted
 * project archive. For an archive, it chooses the implementation from the version found in the
 * extracted files.
 */
package com.sellenia.survey.esx.projectdirectory;

import com.sellenia.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class ProjectDirectoryFactory {
    private static final Logger LOGGER = Logger
            .getLogger(ProjectDirectoryFactory.class);

    public ProjectDirectory createProjectDir() throws IOException {
        // New projects always get the 1.x layout, in a fresh "project-" directory under the temp
        // directory.
        return create(createProjectDirFile(FileUtils.getTempDir()));
    }

    public static File createProjectDirFile(final File workDir) {
        return FileUtils.newDirectory(workDir, "project-");
    }

    /**
     * Extraction must finish before EsxVersionChecker looks for the version file or project.xml.
     * With no version, the extracted files are removed and the shared NullProjectDirectory is
     * returned. The version "0.1" selects the old layout, and any other string, such as "1.2",
     * gets the 1.x layout.
     */
    public ProjectDirectory from(final File dir, final InputStream in) throws IOException {
        final ZipTool tool = new ZipTool(dir);
        try {
            tool.extract(in);
        } catch (final IOException e) {
            // ZipTool.clean removes the files extracted before the failure and the directory; the
            // original exception is still rethrown.
            tool.clean();
            throw e;
        }
        final EsxVersionChecker versionChecker = new EsxVersionChecker(dir);
        final String version = versionChecker.version();
        if (version == null) {
            tool.clean();
            return NullProjectDirectory.INSTANCE;
        }
        if ("0.1".equals(version)) {
            return new ProjectVersion0_1Directory(dir);
        }
        return create(dir);
    }

    private void delete(final File file) {
        if (!file.delete()) {
            LOGGER.warn("failed to delete " + file);
        }
    }

    public ProjectDirectory create(final File dir) {
        return new ProjectVersion1_xDirectory(dir);
    }
}
