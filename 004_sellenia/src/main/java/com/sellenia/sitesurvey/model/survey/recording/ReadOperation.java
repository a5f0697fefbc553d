/*
 * Callback that reads one value of type T from a DataInputStream; read failures propagate to the
 * caller as IOException.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ReadOperation<T> {
    public abstract T perform(DataInputStream dataInputStream) throws IOException;
}
