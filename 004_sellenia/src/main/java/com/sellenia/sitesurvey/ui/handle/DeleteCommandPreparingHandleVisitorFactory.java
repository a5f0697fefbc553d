/*
 * Supplies the handle visitors used to prepare handle deletion commands.
 */
package com.sellenia.sitesurvey.ui.handle;

import java.util.List;

public interface DeleteCommandPreparingHandleVisitorFactory {

    List<CommandPreparingHandleVisitor> createVisitors();
}
