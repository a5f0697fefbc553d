package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEventGenerator;

public class ToolTestHelper {
	public static MouseEventGenerator eventGeneratorFor(Tool tool) {
		// The one converter fills both generator roles.
		final MouseEventConverter converter = new MouseEventConverter(tool);
		final MouseEventGenerator eventGenerator = new MouseEventGenerator(converter, converter);
		return eventGenerator;
	}

}
