/*
 * Fills a site survey domain from a project XML document and its binary store. Callers set the
 * network load default before parse, and the executor overload lets them choose where the parse
 * work runs.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.fraction.Percentage;
import com.sellenia.survey.esx.store.BinaryStore;

import java.util.concurrent.Executor;

import nu.xom.Document;

public interface ProjectXmlParser {
	
	void setDefaultRequirementNetworkLoad(Percentage defaultRequirementNetworkLoad);
	
	void parse(Document xmlDocument, BinaryStore binaryStore);
	
	void parse(Document xmlDocument, BinaryStore binaryStore, Executor executor);
	
}
