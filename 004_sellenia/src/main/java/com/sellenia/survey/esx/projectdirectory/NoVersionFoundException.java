package com.sellenia.survey.esx.projectdirectory;

import org.xml.sax.SAXException;

/**
 * Exception to throw, when there's no esx version in the project.xml.
 *
 */
public class NoVersionFoundException extends SAXException {

    private static final long serialVersionUID = 1L;
    
    /**
     * Thrown when the "project" element has no version attribute. It is caught and mapped to a
     * null version.
     */
    public NoVersionFoundException() {
        super();
    }
}
