package com.sellenia.survey.esx;

import java.io.File;

import com.sellenia.commons.io.FileUtils;

/**
 * Working directories for unpacked ESX projects.
 */
public final class EsxService {

    private EsxService() {
    }

    /**
     * A new, empty directory under the parent for the files of one project.
     */
    public static File createWorkDir(File parent) {
        return FileUtils.newDirectory(parent, "esx-");
    }
}
