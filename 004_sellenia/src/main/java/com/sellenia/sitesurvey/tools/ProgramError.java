/*
 * Unchecked Error carrying the cause of a failure already shown to the user.
 */
package com.sellenia.sitesurvey.tools;

class ProgramError extends Error {

    public ProgramError(Throwable ex) {
        super(ex);
    }
}
