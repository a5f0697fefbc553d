/*
 * Visitor factory that returns no visitors, so HandleDeletion built on it produces a composite
 * command with an empty command list.
 */
package com.sellenia.sitesurvey.ui.handle;

import java.util.Collections;
import java.util.List;

public class NullDeleteCommandPreparingHandleVisitorFactory implements DeleteCommandPreparingHandleVisitorFactory {

    public final static DeleteCommandPreparingHandleVisitorFactory INSTANCE = new NullDeleteCommandPreparingHandleVisitorFactory();

    @Override
    public List<CommandPreparingHandleVisitor> createVisitors() {
        return Collections.emptyList();
    }

}
