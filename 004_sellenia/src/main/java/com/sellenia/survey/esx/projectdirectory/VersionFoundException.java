package com.sellenia.survey.esx.projectdirectory;

import org.xml.sax.SAXException;

/**
 * Exception to throw when version has been found in the project.xml file. When
 * this exception has been thrown, there's no need to continue parsing the XML
 * file.
 * 
 */
public class VersionFoundException extends SAXException {

    /**
     * Used as control flow. Throwing it from the SAX handler ends parsing early and carries the
     * value out of reader.parse.
     */
    private static final long serialVersionUID = 1L;

    private final String version;

    public VersionFoundException(final String version) {
        this.version = version;
    }

    /**
     * The value of the "version" attribute, exactly as read. It may be empty.
     */
    public String getVersion() {
        return version;
    }
}
