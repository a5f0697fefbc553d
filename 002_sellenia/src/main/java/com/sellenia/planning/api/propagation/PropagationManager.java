package com.sellenia.planning.api.propagation;

import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.util.text.PrintStreamPool;

/**
 * Radio propagation of a planning run (role "PropagationManager").
 */
public interface PropagationManager {

    void setDebug(PrintStreamPool output);

    void initialize(AutoplannerRequiredModules services);
}
