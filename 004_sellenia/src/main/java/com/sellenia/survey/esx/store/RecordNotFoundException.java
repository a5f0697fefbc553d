/*
 * Checked exception the binary stores throw when no record exists for a requested key.
 */
package com.sellenia.survey.esx.store;

public class RecordNotFoundException extends Exception {
    public RecordNotFoundException() {
    }

    public RecordNotFoundException(Exception e) {
        super(e);
    }
}
