package com.sellenia.modelservice;

import java.io.IOException;
import java.io.InputStream;

/**
 * The interface exposes the method providing access to a stored algorithm data.
 */
public interface DataService
{
	/**
	 * Opens an input stream to read algorithm data. The caller must close the stream after use.
	 * 
	 * @param name name of the data managed by service
	 * 
	 * @throws IOException This exception is thrown when data does not exist or an error occurs.
	 * 
	 * @return Stream
	 */
	
	InputStream openAlgorithmDataInputStream(String name) throws IOException;
}
