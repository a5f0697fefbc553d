/*
 * Creates the graphics element that represents one given handle.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.graphics.GraphicsElement;

public interface HandleGraphicsFactory {

    GraphicsElement create(Handle handle);

}
