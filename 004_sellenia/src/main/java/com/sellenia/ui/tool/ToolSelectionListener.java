package com.sellenia.ui.tool;

public interface ToolSelectionListener {

	/**
	 * @param prevTool Previous tool.
	 * @param selectSource A technology specific object holding an identifier
	 * 			of the source or NULL. The type of this object is defined by the technology specific
	 * 			code. 
	 */
	void toolSelected(Tool prevTool,Object selectSource);
}
