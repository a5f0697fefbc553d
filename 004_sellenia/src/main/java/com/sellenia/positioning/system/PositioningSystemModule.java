/*
 * Describes a module by its name, version and a string-to-string parameter map.
 */
package com.sellenia.positioning.system;

import java.util.Map;

public interface PositioningSystemModule {

	public String getModuleName();

	public String getModuleVersion();
	
	public Map<String,String> getParameterSet();

}
