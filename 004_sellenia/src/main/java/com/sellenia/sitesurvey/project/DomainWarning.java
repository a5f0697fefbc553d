/*
 * Holds a warning message; the protected constructor leaves creation to subclasses and to this
 * package.
 */
package com.sellenia.sitesurvey.project;

public class DomainWarning {

    protected DomainWarning(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
    
    private String message;

}
