/*
 * Stands in for the Sellenia configuration library com.sellenia.io (XML "contexts" that configure
 * the model database library), which is not in this project and which no Maven registry serves.
 * Written from the calls this project makes: a context is read from an XML resource of named
 * entries; a missing or malformed resource is reported with XMLContextException.
 */
package com.sellenia.io;

/**
 * The configuration a model database is opened with.
 */
public interface Context {
}
