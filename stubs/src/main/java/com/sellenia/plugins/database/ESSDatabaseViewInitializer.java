/*
 * Stands in for the ESS plug-in of the Sellenia model database library (com.sellenia.database),
 * which is not in this project and which no Maven registry serves. The stand-in database view
 * refuses every .ess file before it is initialized, so there are no ESS types to register.
 */
package com.sellenia.plugins.database;

import com.sellenia.database.DatabaseViewInitializer;

/**
 * Prepares a database view for the ESS model database.
 */
public class ESSDatabaseViewInitializer implements DatabaseViewInitializer {
}
