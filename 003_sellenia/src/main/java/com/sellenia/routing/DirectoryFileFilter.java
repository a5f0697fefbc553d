/*
 * Accepts a path only when it is a directory, so a listing with this filter drops plain files.
 */
package com.sellenia.routing;

import java.io.File;
import java.io.FileFilter;

class DirectoryFileFilter implements FileFilter
{
    @Override
    public boolean accept(File pathname)
    {
        if (pathname.isDirectory())
        {
            return true;
        }
        return false;
    }
}
