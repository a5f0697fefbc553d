package com.sellenia.sitesurvey.project;

/**
 * Keys for project specific working tasks.
 */
public class ProjectOpenTaskKeys {
    /**
     * For long running task of overall project opening.  
     */
    public static final Object OPEN = "OPEN";
    
    /**
     * For long running task of extracting project directory for file import or opening.
     */
    public static final Object EXTRACT = "EXTRACT";
    
    /**
     * For parsing surveys from project directory.
     */
    public static final Object PARSE_SURVEYS = "PARSE_SURVEYS";    
}
