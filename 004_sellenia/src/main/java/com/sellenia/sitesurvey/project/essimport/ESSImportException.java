/*
 * Checked exception raised when the importer cannot load its knowledge base, carrying the database
 * or context error as its cause.
 */
package com.sellenia.sitesurvey.project.essimport;

public class ESSImportException extends Exception {
    public ESSImportException() {
    }

    public ESSImportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ESSImportException(String message) {
        super(message);
    }

    public ESSImportException(Throwable cause) {
        super(cause);
    }
}
