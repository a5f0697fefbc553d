/*
 * Gives report subclasses a platform line separator and a full date-and-time formatter; initialize
 * does nothing unless a subclass overrides it.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;

import java.text.DateFormat;

public abstract class AbstractTextReport
{
	
	public static final String lineSeparator = System.getProperty("line.separator");
	
	protected DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
	
	public void initialize(ObjectFactoryService factory)
	{
	}
	
}
