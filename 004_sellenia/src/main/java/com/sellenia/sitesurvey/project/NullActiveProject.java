/*
 * An ActiveProject with no project behind it: each getBinaryStore call returns a new in-memory
 * store, so nothing written through one call is seen by the next.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.InMemoryBinaryStore;

public class NullActiveProject implements ActiveProject {
    
    public static final ActiveProject INSTANCE = new NullActiveProject();

    @Override
    public BinaryStore getBinaryStore() {
        return new InMemoryBinaryStore();
    }

}
