/*
 * A tool named "null" that takes all its other behaviour from BaseTool.
 */
package com.sellenia.ui.tool;

public class NullTool extends BaseTool {

    @Override
    public String getName() {
        return "null";
    }
}
