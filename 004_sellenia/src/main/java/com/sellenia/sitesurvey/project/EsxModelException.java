/*
 * Unchecked exception whose four constructors pass message and cause straight to RuntimeException,
 * so callers need not declare it.
 */
package com.sellenia.sitesurvey.project;

public class EsxModelException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public EsxModelException() {
        super();
    }

    public EsxModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public EsxModelException(String message) {
        super(message);
    }

    public EsxModelException(Throwable cause) {
        super(cause);
    }

}
