/*
 * Builds a mouse event generator that drives a given tool through one MouseEventConverter.
 */
package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEventGenerator;

public class ToolTestHelper {
	public static MouseEventGenerator eventGeneratorFor(Tool tool) {
		final MouseEventConverter converter = new MouseEventConverter(tool);
		return new MouseEventGenerator(converter, converter);
	}

}
