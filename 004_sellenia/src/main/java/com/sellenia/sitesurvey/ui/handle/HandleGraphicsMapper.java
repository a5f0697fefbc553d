/*
 * Graphics mapper for handles that can be started, stopped and asked whether it is active.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.graphics.GraphicsMapper;

public interface HandleGraphicsMapper extends GraphicsMapper {

    void start();

    void stop();

    boolean isActive();

}
